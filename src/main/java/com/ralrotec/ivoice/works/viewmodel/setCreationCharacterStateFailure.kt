/*
 * Sets the Result state flow to a failure UiState with the throwable's message, without
 * suspending.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.UiState

fun RepositoryViewModel.setCreationCharacterStateFailure(
    flow: FlowCollector<*>,
    e: Throwable,
) {
    getStateFlow(Result::class.java).value = UiState.failure(e.message)
}
