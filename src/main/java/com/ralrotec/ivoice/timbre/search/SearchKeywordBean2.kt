package com.ralrotec.ivoice.timbre.search

import fm.lizhi.ralrotec.content.idl.character.bean.RecommendWordBean

data class SearchKeywordBean2(
    val reportData: String?,
    val keyword: String) {
    /** The report data under the name the click tracking passes on. */
    val traceInfo: String? get() = reportData

    companion object {
        /**
         * reportData may be null; keyword is copied unchanged.
         */
        fun fromRecommendWord(bean: RecommendWordBean) =
            SearchKeywordBean2(bean.reportData, bean.keyword)
    }
}
