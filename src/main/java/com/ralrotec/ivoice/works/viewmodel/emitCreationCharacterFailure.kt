/*
 * Emits a failure UiState carrying the throwable's message, which may be null, on the shared flow
 * keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

suspend fun RepositoryViewModel.emitCreationCharacterFailure(
    flow: FlowCollector<*>,
    e: Throwable,
) {
    getSharedFlow(Result::class.java).emit(UiState.failure(e.message))
}
