/*
 * Carries a timbre id and its new name; both are required and non-null.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class EditTimbreNameRequest (
    @JvmField var id: Long,
    @JvmField var name: String
) : Struct
