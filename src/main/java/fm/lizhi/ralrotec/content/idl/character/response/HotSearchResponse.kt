package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.SearchKeywordBean

/**
 * 热门搜索的关键词列表
 */
data class HotSearchResponse(
    @JvmField
    var hotSearchList: List<SearchKeywordBean>?,

    @JvmField
    var performanceId: String,
    // 是否还有更多数据。
    @JvmField
    var hasMore: Boolean,
) : Struct
