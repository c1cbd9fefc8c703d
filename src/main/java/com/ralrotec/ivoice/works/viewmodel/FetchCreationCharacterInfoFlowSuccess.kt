/*
 * Publishes the fetched value, possibly null, as a success UiState on the Result-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

private suspend fun RepositoryViewModel.fetchCreationCharacterInfoFlowSuccess(value: Any?) {
    getSharedFlow(Result::class.java).emit(UiState.success(value))
}
