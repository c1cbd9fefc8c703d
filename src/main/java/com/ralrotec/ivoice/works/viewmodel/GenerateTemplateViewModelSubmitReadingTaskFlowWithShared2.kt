package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class GenerateTemplateViewModelSubmitReadingTaskFlowWithShared2(
    private val viewModel: RepositoryViewModel
) {
    // On start: push a loading state into the shared flow, not into the collector
    suspend operator fun invoke(flowCollector: FlowCollector<*>) {
        // Uses the same Result::class.java key as the success and failure handlers, so all three
        // states share one lookup.
        val resultFlow = viewModel.getSharedFlow(Result::class.java)
        resultFlow.emit(
            Repository2.loading()
        )
    }
}
