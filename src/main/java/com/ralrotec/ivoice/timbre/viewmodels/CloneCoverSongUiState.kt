package com.ralrotec.ivoice.timbre.viewmodels

import works.WorksSongSelection

/**
 * selectedId defaults to null; showEmpty is set independently of whether items is empty.
 */
data class CloneCoverSongUiState(
    val isLoading: Boolean = false,
    val items: List<WorksSongSelection> = emptyList(),
    val selectedId: Long? = null,
    val showEmpty: Boolean = false,
    val emptyMessage: String = "",
)
