/*
 * Request struct pairing a nullable apply-type list with a character id.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class GetOfficialTimbresRequest(
    var applyType: List<String>?,
    var characterId: Long
) : Struct
