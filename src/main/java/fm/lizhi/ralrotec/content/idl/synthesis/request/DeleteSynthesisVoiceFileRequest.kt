/*
 * Holds one Long id as a mutable public field, with no range checks.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class DeleteSynthesisVoiceFileRequest(
    @JvmField var id: Long
) : Struct
