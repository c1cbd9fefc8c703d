/*
 * Loads the clone-cover song list from the clone-song service and exposes it, together with its
 * loading, empty and selection status, as one StateFlow. loadSongList fills the list and picks a
 * default selection. selectSong then moves the selection only to ids already in the list. Every
 * write goes through update, so each change applies to the latest state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem
import fm.lizhi.ralrotec.content.idl.clonesong.response.GetCloneSongListResponse
import fm.lizhi.ralrotec.content.idl.clonesong.service.CloneSongIdlServiceClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import viewmodel.RepositoryViewModel

class CloneCoverSongViewModel : RepositoryViewModel() {

    private val mutableState = MutableStateFlow(CloneCoverSongUiState())
    val state: StateFlow<CloneCoverSongUiState> = mutableState.asStateFlow()

    /**
     * The client is created by reflection and configured when the first loadSongList coroutine
     * first uses it.
     */
    private val clientLazy = lazy {
        IdlRequestConfig.applyConfig(CloneSongIdlServiceClient::class.java.newInstance())
    }
    private val client: CloneSongIdlServiceClient
        get() = clientLazy.value

    fun loadSongList() {
        viewModelScope.launch {
            // The old empty flag and message are cleared so a reload shows no stale text. Songs
            // and selection stay until the result arrives.
            mutableState.update { it.copy(isLoading = true, showEmpty = false, emptyMessage = "") }
            runCatching {
                val response = client.getCloneSongList()
                // A null data payload counts as an empty list, not a failure.
                val songList = (response.data as GetCloneSongListResponse?)
                    ?.songList.orEmpty()
                val items = songList.map { CloneCoverSongItem.fromSongBean(it) }
                val showEmpty = items.isEmpty()
                // A negative code gives the network error text. A positive code gives the server
                // message, or text_001 when that message is blank. Code 0 gives blank, which the
                // ifBlank below turns into text_002.
                val emptyMsg = when {
                    response.code < 0 -> ResourceUtils.getString4(R.string.text_network_error_tip)
                    response.code > 0 -> response.msg.ifBlank {
                        ResourceUtils.getString4(
                            com.ralrotec.ivoice.timbre.R.string.text_timbre_clonecoversongviewmodel_text_001
                        )
                    }
                    else -> ""
                }
                // With no real songs the selection is 0, not the free-style item. showEmpty is
                // computed before that item is appended, so an empty response still lists
                // free-style while reporting empty.
                val defaultSelectedId = items.firstOrNull()?.id ?: 0L
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        songs = items + CloneCoverSongItem.createFreeStyle(),
                        selectedId = defaultSelectedId,
                        showEmpty = showEmpty,
                        emptyMessage = emptyMsg.ifBlank {
                            ResourceUtils.getString4(
                                com.ralrotec.ivoice.timbre.R.string.text_timbre_clonecoversongviewmodel_text_002
                            )
                        },
                    )
                }
            }.onFailure {
                // Any exception from the call or the mapping ends here. Unlike the success path,
                // the list is left without the free-style item.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        songs = emptyList(),
                        selectedId = 0,
                        showEmpty = true,
                        emptyMessage = ResourceUtils.getString4(
                            com.ralrotec.ivoice.timbre.R.string.text_timbre_clonecoversongviewmodel_text_001
                        ),
                    )
                }
            }
        }
    }

    fun selectSong(id: Long) {
        // 仅当列表中存在该 id 时才切换选中项
        mutableState.update { state ->
            if (state.songs.any { it.id == id }) {
                // For example, with songs of ids 5 and 9, selectSong(9) selects 9. selectSong(7)
                // keeps the same state, so collectors see no change.
                state.copy(selectedId = id)
            } else {
                state
            }
        }
    }
}
