/*
 * Wraps a nullable list of character items and, unlike the paged responses, carries no paging
 * fields.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

data class GetOperatorRecommendCharactersResponse(
    @JvmField var characters: List<CharacterListItemBean>?
) : Struct
