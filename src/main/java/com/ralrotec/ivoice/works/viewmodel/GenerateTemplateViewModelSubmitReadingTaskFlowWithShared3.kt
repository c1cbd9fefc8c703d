/*
 * Emits a success state carrying the given value into the shared flow that the view model returns
 * for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class GenerateTemplateViewModelSubmitReadingTaskFlowWithShared3(
    private val viewModel: RepositoryViewModel
) {
    suspend operator fun invoke(value: Any) {
        val resultFlow = viewModel.getSharedFlow(Result::class.java)
        resultFlow.emit(
            Repository2.success(value)
        )
    }
}
