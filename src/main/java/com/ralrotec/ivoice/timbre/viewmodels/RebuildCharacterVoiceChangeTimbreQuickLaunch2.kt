/*
 * Writes a loading UiState into the model's Result-keyed state flow when collection starts,
 * replacing whatever state it held before.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

internal class RebuildCharacterVoiceChangeTimbreQuickLaunch2(
    private val thisFlowWithState: RepositoryViewModel
) {

//提交变声音色
    suspend fun invoke(collector: FlowCollector<*>) {
        thisFlowWithState.stateFlow(Result::class.java).value = UiState.loading()
    }
}
