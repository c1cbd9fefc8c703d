package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.ResultState

class GenerateVideoViewModelSynthesizeVideoErrorHandler(
    private val viewModel: RepositoryViewModel,
) {
    // Reports the failure message through the shared flow registered for Result.
    suspend operator fun invoke(collector: FlowCollector<Result<Unit>>, e: Throwable) {
        // The throwable's message may be null, and only that message is forwarded, not the
        // throwable itself.
        viewModel.getSharedFlow(Result::class.java).emit(ResultState.failure(e.message))
    }
}
