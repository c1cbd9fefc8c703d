/*
 * Signals that a quick synthesis has started by emitting a loading Repository value on the view
 * model's shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class QuickSynthesizeVoiceLoadingEmitter(
    private val flowWithShared: RepositoryViewModel
) {
    suspend fun emit(collector: FlowCollector<Result<Unit>>) {
        flowWithShared.sharedFlow<Result<Unit>>().emit(Repository.loading())
    }
}
