/*
 * Emits a loading UiState on the shared flow that getSharedFlow returns for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

suspend fun RepositoryViewModel.emitCreationCharacterLoading(
    flow: FlowCollector<*>,
) {
    getSharedFlow(Result::class.java).emit(UiState.loading())
}
