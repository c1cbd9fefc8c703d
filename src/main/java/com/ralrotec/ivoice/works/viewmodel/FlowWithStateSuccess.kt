package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

class FlowWithStateSuccess(private val repositoryViewModel: RepositoryViewModel) {
    suspend operator fun invoke(value: Any?) {
        // Passes value unchanged, including null, into UiState.success.
        repositoryViewModel.getStateFlow(Result::class.java).value = UiState.success(value)
    }
}
