package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState
import viewmodel.Repository2
import kotlinx.coroutines.flow.FlowCollector

// 设置Error状态
private suspend fun setErrorState(
    repository: RepositoryViewModel,
    e: Throwable
) {
    // Only the message is kept, which is null if the throwable has none.
    repository.getStateFlow<Result<String>>()
        .value = UiState.failure(e.message)
}

// Runs when the flow throws: publishes the error message as a failure
suspend fun RepositoryViewModel.setErrorState(function: FlowCollector<Unit>, throwable: Throwable) {
    // Throwable.message may be null, so the published failure can carry no text.
    getStateFlow(Unit::class.java).value = Repository2.failure(throwable.message)
}
