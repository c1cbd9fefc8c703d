package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.RecommendWordBean

/**
 * 搜索框占位词响应
 */
data class SearchPlaceholderResponse(
    var placeholderList: MutableList<RecommendWordBean>?
) : Struct
