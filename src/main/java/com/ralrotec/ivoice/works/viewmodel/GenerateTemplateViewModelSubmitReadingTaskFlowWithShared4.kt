/*
 * Emits a failure state built from the error's message into the shared flow that the view model
 * returns for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class GenerateTemplateViewModelSubmitReadingTaskFlowWithShared4(
    private val viewModel: RepositoryViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<*>, error: Throwable) {
        val resultFlow = viewModel.getSharedFlow(Result::class.java)
        // Only the message is passed on, and it may be null; the throwable itself is not kept.
        resultFlow.emit(
            Repository2.failure(
                error.message
            )
        )
    }
}
