package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RepositoryViewModel
import viewmodel.UiState

/**
 * 音乐翻唱设置
 */
internal class RebuildCharacterMusicCoverTimbreQuickLaunch7(
    private val thisFlowWithShared: RepositoryViewModel
) {

    // Publishes each collected value as a success state to the shared flow
    suspend fun invoke(data: Any?) {
        // data may be null; it is still wrapped as a success, never as a failure.
        thisFlowWithShared.sharedFlow(Result::class.java).emit(UiState.success(data))
    }
}
