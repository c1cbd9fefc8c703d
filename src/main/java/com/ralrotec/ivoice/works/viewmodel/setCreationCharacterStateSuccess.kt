/*
 * Replaces the Result state flow's value with a success UiState wrapping data, without suspending.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

fun RepositoryViewModel.setCreationCharacterStateSuccess(
    data: Any?,
) {
    getStateFlow(Result::class.java).value = UiState.success(data)
}
