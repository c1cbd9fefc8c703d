/*
 * Carries one page of official character search results as a Struct, with a flag for the last
 * page.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * characters may be null, while performanceId and isLastPage are non-null and required at
 * construction.
 */
data class SearchOfficialCharacterResponse(
    var characters: MutableList<CharacterListItemBean>?,
    var performanceId: String,
    var isLastPage: Boolean
) : Struct
