/*
 * A suspend flow block that sets the view model's Result-keyed state to Repository.loading()
 * before any result arrives.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.flow.FlowCollector

private class SynthesizeVoiceLoadingState(
    private val flowWithState: RepositoryViewModel,
) : suspend (FlowCollector<Result<Unit>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<Unit>>) {
        // The collector gets no emission here; only the shared state changes.
        flowWithState.require(Result::class.java).value = Repository.loading()
    }
}
