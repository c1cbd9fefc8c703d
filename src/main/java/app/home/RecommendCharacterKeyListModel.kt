/*
 * Keeps recommended character keys in a var, so the whole list can be swapped after creation.
 */
package app.home

data class RecommendCharacterKeyListModel(
    var list: List<RecommendCharacterKeyModel>
)
