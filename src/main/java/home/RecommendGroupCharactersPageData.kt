package home

/**
 * Defaults give an empty page with a blank performanceId and isLastPage false.
 */
data class RecommendGroupCharactersPageData(
    val characters: List<CommunityCharacter> = emptyList(),
    val performanceId: String = "",
    val isLastPage: Boolean = false
)
