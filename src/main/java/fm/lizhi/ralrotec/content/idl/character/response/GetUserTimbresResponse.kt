/*
 * Wraps a nullable list of SimpleTimbreBean items as a one-field Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean

data class GetUserTimbresResponse(
    @JvmField
    var timbres: List<SimpleTimbreBean>?,
) : Struct
