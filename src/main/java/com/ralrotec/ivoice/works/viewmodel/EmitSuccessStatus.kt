/*
 * Emits a success UiState wrapping data to the shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

internal suspend fun RepositoryViewModel.emitSuccessStatus(data: Any) {
    getSharedFlow(Result::class.java).emit(UiState.success(data))
}
