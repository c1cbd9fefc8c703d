/*
 * Fetches every song library tag and reports the outcome twice: songLibraryTypeFlow receives the
 * UI state and the collector receives the wrapped Result. A nonzero response code may show a toast
 * and sets the state to loading. Code zero passes the response to updateSongLibraryCategory on the
 * main dispatcher.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import fm.lizhi.ralrotec.content.idl.music.request.MusicGetAllTagResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils
import viewmodel.UiState

internal suspend fun CoverSingMusicLibraryViewModel.loadSongLibraryCategory(
    scope: CoroutineScope,
    collector: FlowCollector<Result<ITResponse<MusicGetAllTagResponse>>>
) {
    // Any exception thrown here, including one from the toast or the update, becomes a failure
    // Result. The collector gets the Result either way, and a nonzero code still counts as
    // success.
    runCatching {
        tagClientOf().getAllTag().also { response ->
            val code = response.code
            if (code != 0) {
                // Negative codes are transport failures, positive ones carry a server message
                val errMsg = if (code < 0) {
                    ResourceUtils.getString(R.string.text_network_error_tip)
                } else {
                    response.msg
                }
                // An empty server message skips the toast.
                if (errMsg.isNotEmpty()) {
                    ToastUtils.showToast(AppContextHolder.getContext(), errMsg)
                }
                songLibraryTypeFlow.value = UiState.loading()
            } else {
                withContext(Dispatchers.Main) {
                    updateSongLibraryCategory(response)
                }
            }
        }
    }.onFailure { songLibraryTypeFlow.value = UiState.failure(it) }
        .also { collector.emit(it) }
}
