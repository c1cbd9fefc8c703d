/*
 * Emits a failed UiState with the throwable's message to the shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

internal suspend fun RepositoryViewModel.emitFailureStatus(throwable: Throwable) {
    getSharedFlow(Result::class.java).emit(UiState.failed(throwable.message))
}
