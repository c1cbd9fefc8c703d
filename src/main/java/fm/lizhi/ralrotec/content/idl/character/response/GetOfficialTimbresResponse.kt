/*
 * Wraps a nullable SimpleTimbreBean list, so callers must handle both null and an empty list.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean

data class GetOfficialTimbresResponse(
    @JvmField var timbres: List<SimpleTimbreBean>?
) : Struct
