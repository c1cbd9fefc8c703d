package app.home

/**
 * Data class, so equals and hashCode compare the group list by content.
 */
data class MainHomeRecommendGroupsModel(
    val groups: List<HomeRecommendGroup>
)
