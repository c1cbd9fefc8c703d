/*
 * Stores any value, null included, as success in the state flow a RepositoryViewModel returns for
 * Result::class.java.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.UiState
import viewmodel.Repository2

class FlowWithStateSuccess(private val repositoryViewModel: RepositoryViewModel) {
    suspend operator fun invoke(value: Any?) {
        repositoryViewModel.getStateFlow(Result::class.java).value = UiState.success(value)
    }
}

/**
 * Same write, built with Repository2.success.
 */
infix fun RepositoryViewModel.emitStateSuccess(value: Any?) {
    getStateFlow(Result::class.java).value = Repository2.success(value)
}
