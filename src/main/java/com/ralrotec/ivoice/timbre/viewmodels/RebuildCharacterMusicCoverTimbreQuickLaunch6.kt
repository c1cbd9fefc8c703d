package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

/**
 * 音乐翻唱设置
 */
internal class RebuildCharacterMusicCoverTimbreQuickLaunch6(
    private val thisFlowWithShared: RepositoryViewModel
) {

    // Publishes the loading state to the shared flow when the flow starts
    suspend fun invoke(collector: FlowCollector<*>) {
        // The flow is looked up by Result::class.java, so observers must subscribe with that same
        // key.
        thisFlowWithShared.sharedFlow(Result::class.java).emit(UiState.loading())
    }
}
