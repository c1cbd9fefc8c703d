/*
 * Wraps a read-only list of recommended character keys used as tags.
 */
package app.home

data class MainHomeRecommendCharacterTagsModel(
    val tags: List<RecommendCharacterKeyModel>
)
