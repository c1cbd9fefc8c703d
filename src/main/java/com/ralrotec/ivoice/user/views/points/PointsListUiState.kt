/*
 * Holds the list's paging flags for display; every field defaults to zero or false.
 */
package com.ralrotec.ivoice.user.views.points

data class PointsListUiState(
    val totalLoaded: Int = 0,
    val hasMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val isInitialError: Boolean = false,
    val initialized: Boolean = false
)
