/*
 * Carries recommended search keywords; the list may be null, so callers must check it before
 * iterating.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.SearchKeywordBean

data class CharacterRecommendResponse(
    var recommendList: List<SearchKeywordBean>?,
) : Struct
