/*
 * Records a quick-synthesis error by setting the view model's state flow to a failed Repository
 * value that carries the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class QuickSynthesizeVoiceErrorHandler(
    private val flowWithState: RepositoryViewModel
) {
    suspend fun handle(collector: FlowCollector<Result<Unit>>, throwable: Throwable) {
        flowWithState.stateFlow<Result<Unit>>().value = Repository.failed(throwable.message)
    }
}
