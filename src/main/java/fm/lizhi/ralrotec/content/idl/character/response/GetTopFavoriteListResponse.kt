/*
 * Has the same shape as GetFavoriteListResponse: nullable character items, a performanceId string
 * and an isLastPage flag.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

data class GetTopFavoriteListResponse(
    @JvmField var characters: List<CharacterListItemBean>?,
    @JvmField var performanceId: String,
    @JvmField var isLastPage: Boolean
) : Struct
