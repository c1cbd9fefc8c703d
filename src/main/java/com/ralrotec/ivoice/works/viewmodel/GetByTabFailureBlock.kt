/*
 * Handles an error from the tab request flow by publishing a failed state to the view model's
 * Result state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
private class GetByTabFailureBlock(private val flowWithState: RepositoryViewModel) :
    suspend (FlowCollector<Result<ITResponse<*>>?>, Throwable) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<Result<ITResponse<*>>?>,
        e: Throwable
    ) {
        // Nothing is emitted to the collector, and the throwable's message, which may be null, is
        // passed on as is.
        flowWithState.getStateFlow(Result::class.java).value =
            Repository.failed(e.message)
    }
}
