package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

/**
 * 音乐翻唱设置
 */
internal class RebuildCharacterMusicCoverTimbreQuickLaunch8(
    private val thisFlowWithShared: RepositoryViewModel
) {

    // Publishes a caught error as a failed state to the shared flow
    suspend fun invoke(collector: FlowCollector<*>, error: Throwable) {
        // Only error.message reaches the UI state. It may be null, and the throwable itself is
        // dropped.
        thisFlowWithShared.sharedFlow(Result::class.java).emit(UiState.failed(error.message))
    }
}
