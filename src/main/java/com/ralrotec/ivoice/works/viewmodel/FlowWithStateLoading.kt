/*
 * Invoking it sets the state flow a RepositoryViewModel returns for Result::class.java to
 * UiState.loading().
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState

class FlowWithStateLoading(private val repositoryViewModel: RepositoryViewModel) {
    suspend operator fun invoke() {
        repositoryViewModel.getStateFlow(Result::class.java).value = UiState.loading()
    }
}
