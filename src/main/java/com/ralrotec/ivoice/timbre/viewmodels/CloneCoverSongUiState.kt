/*
 * Cover song list UI state; the defaults mean not loading, no songs, nothing selected and no empty
 * message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem

data class CloneCoverSongUiState(
    val isLoading: Boolean = false,
    val songs: List<CloneCoverSongItem> = emptyList(),
    val selectedId: Long? = null,
    val showEmpty: Boolean = false,
    val emptyMessage: String = "",
)
