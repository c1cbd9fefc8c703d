/*
 * Emits a loading UiState to the view model's shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

internal suspend fun RepositoryViewModel.emitLoadingStatus() {
    getSharedFlow(Result::class.java).emit(UiState.loading())
}
