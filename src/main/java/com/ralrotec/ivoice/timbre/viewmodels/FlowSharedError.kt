package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** On a caught error, pushes a failed state with the error message into the view model's shared flow. */
class FlowSharedError(
    private val viewModel: RepositoryViewModel
) : suspend (FlowCollector<Any>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any>, value: Throwable) {
        // The error is not rethrown, so the flow ends normally; the message is null when the
        // throwable has none.
        viewModel.getSharedFlow(Any::class.java).emit(Repository.failed(value.message))
    }
}
