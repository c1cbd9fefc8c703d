/*
 * One immutable snapshot of the character list with its loading, paging and error flags.
 */
package com.ralrotec.ivoice.viewmodel

import com.ralrotec.ivoice.common.models.CharacterModel

data class RecommendGroupCharactersUiState(
    val items: List<CharacterModel> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val performanceId: String = "",
    val initialized: Boolean = false,
    val isInitialError: Boolean = false
)
