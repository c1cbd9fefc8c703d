/*
 * Sets the state flow that a RepositoryViewModel returns for Result::class.java to a failure
 * holding only the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState
import viewmodel.Repository2

class FlowWithStateFailure(private val repositoryViewModel: RepositoryViewModel) {
    suspend operator fun invoke(error: Throwable) {
        repositoryViewModel.getStateFlow(Result::class.java).value = UiState.failure(error.message)
    }
}

/**
 * Builds the value with Repository2.failure, not UiState.failure.
 */
infix fun RepositoryViewModel.emitStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository2.failure(e.message)
}
