/*
 * Message list paging state; the defaults describe an empty, uninitialized list that is not
 * refreshing.
 */
package com.ralrotec.ivoice.viewmodel

data class MessageListUiState(
    val totalLoaded: Int = 0,
    val hasMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val isInitialError: Boolean = false,
    val initialized: Boolean = false
)
