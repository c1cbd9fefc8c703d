/*
 * One page of characters; with no arguments it is empty and not last.
 */
package home

import com.ralrotec.ivoice.common.models.CharacterModel

data class RecommendGroupCharactersPageData(
    val characters: List<CharacterModel> = emptyList(),
    val performanceId: String = "",
    val isLastPage: Boolean = false
)
