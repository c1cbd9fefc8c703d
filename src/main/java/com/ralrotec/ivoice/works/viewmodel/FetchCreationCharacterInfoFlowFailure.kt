/*
 * Emits a failure UiState carrying only the error's message onto the view model's shared flow
 * keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

private suspend fun RepositoryViewModel.fetchCreationCharacterInfoFlowFailure(collector: FlowCollector<*>, e: Throwable) {
    getSharedFlow(Result::class.java).emit(UiState.failure(e.message))
}
