/*
 * Emits a loading UiState onto the same Result-keyed shared flow that the success and failure
 * helpers publish to.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

/**
 * 状态：开始加载
 */
private suspend fun RepositoryViewModel.fetchCreationCharacterInfoFlowLoading(collector: FlowCollector<*>) {
    getSharedFlow(Result::class.java).emit(UiState.loading())
}
