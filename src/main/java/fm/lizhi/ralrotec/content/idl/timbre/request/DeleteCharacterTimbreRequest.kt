/*
 * Carries a timbre id and a character id, both required Long values.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

data class DeleteCharacterTimbreRequest(
    @JvmField var timbreId: Long,
    @JvmField var characterId: Long
) : Struct
