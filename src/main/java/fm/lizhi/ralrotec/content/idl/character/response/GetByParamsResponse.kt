/*
 * A mutable data class holding a nullable list of character items, a non-null performanceId string
 * and an isLastPage flag.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

data class GetByParamsResponse(
    @JvmField var characters: List<CharacterListItemBean>?,
    @JvmField var performanceId: String,
    @JvmField var isLastPage: Boolean
) : Struct
