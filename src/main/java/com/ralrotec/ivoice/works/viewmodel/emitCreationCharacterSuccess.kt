/*
 * Wraps data, null included, in a success UiState and emits it on the Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

suspend fun RepositoryViewModel.emitCreationCharacterSuccess(
    data: Any?,
) {
    getSharedFlow(Result::class.java).emit(UiState.success(data))
}
