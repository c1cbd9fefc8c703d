package com.ralrotec.ivoice.timbre.search

import fm.lizhi.ralrotec.content.idl.character.bean.RecommendWordBean

data class SearchKeywordBean2(
    val reportData: String?,
    val keyword: String) {
    companion object {
        /**
         * reportData may be null; keyword is copied unchanged.
         */
        fun fromRecommendWord(bean: RecommendWordBean) =
            SearchKeywordBean2(bean.reportData, bean.keyword)
    }
}
