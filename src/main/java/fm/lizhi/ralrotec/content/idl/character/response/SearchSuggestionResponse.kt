package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.RecommendWordBean

/**
 * 搜索联想词响应
 */
data class SearchSuggestionResponse(
    var suggestionList: MutableList<RecommendWordBean>?
) : Struct
