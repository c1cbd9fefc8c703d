package com.ralrotec.ivoice.viewmodel

/**
 * hasMore starts true and initialized false, so a fresh state reads as unloaded.
 */
data class RecommendGroupCharactersUiState(
    val items: List<*> = emptyList<Any>(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val performanceId: String = "",
    val initialized: Boolean = false,
    val isInitialError: Boolean = false
)
