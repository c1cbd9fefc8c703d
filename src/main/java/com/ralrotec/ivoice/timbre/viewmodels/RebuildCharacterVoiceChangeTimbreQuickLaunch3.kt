/*
 * Wraps each received value in a success UiState and assigns it to the model's Result-keyed state
 * flow, replacing the previous state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RepositoryViewModel
import viewmodel.UiState

internal class RebuildCharacterVoiceChangeTimbreQuickLaunch3(
    private val thisFlowWithState: RepositoryViewModel
) {

//提交变声音色
    suspend fun invoke(it: Any?) {
        thisFlowWithState.stateFlow(Result::class.java).value = UiState.success(it)
    }
}
