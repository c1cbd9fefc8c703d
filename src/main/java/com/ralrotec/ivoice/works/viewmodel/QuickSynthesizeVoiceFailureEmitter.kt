/*
 * Reports a quick-synthesis error by emitting a failed Repository value with the throwable's
 * message on the view model's shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class QuickSynthesizeVoiceFailureEmitter(
    private val flowWithShared: RepositoryViewModel
) {
    suspend fun handle(collector: FlowCollector<Result<Unit>>, throwable: Throwable) {
        flowWithShared.sharedFlow<Result<Unit>>().emit(Repository.failed(throwable.message))
    }
}
