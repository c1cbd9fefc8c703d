package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

class FlowWithStateFailure(private val repositoryViewModel: RepositoryViewModel) {
    suspend operator fun invoke(error: Throwable) {
        // Keeps only error.message, which may be null.
        repositoryViewModel.getStateFlow(Result::class.java).value = UiState.failure(error.message)
    }
}
