/*
 * Marks repository view-model state flows as loading. The three overloads each look up a different
 * flow, by Result<String>, Pair or Unit, and assign a loading value from UiState, RequestState or
 * Repository2 respectively.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState
import viewmodel.RequestState
import viewmodel.Repository2
import kotlinx.coroutines.flow.FlowCollector

// 设置Loading状态
private suspend fun setLoadingState(repository: RepositoryViewModel) {
    repository.getStateFlow<Result<String>>()
        .value = UiState.loading()
}

/**
 * 将StateFlow设为加载状态
 */
fun RepositoryViewModel.setLoadingState() {
    val stateFlow = getStateFlow(Pair::class.java)
    stateFlow.value = RequestState.loading()
}

// Runs when the flow starts: marks the Unit request as loading
suspend fun RepositoryViewModel.setLoadingState(function: FlowCollector<Unit>) {
    getStateFlow(Unit::class.java).value = Repository2.loading()
}
