/*
 * Holds a recommended character keyword as a mutable id and display name.
 */
package app.home

import fm.lizhi.ralrotec.content.idl.character.bean.SearchKeywordBean

data class RecommendCharacterKeyModel(
    var id: String,
    var name: String,
) {
    companion object {
        /**
         * Copies the bean's id unchanged and its keyword into name; no other bean field is kept.
         */
        fun fromSearchKeyword(bean: SearchKeywordBean): RecommendCharacterKeyModel {
            return RecommendCharacterKeyModel(
                id = bean.id,
                name = bean.keyword
            )
        }
    }
}
