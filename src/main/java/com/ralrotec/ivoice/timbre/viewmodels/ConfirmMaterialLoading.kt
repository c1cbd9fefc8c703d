package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Emits the loading state when the flow starts.
 */
class ConfirmMaterialLoading(
    private val viewModel: RepositoryViewModel
) {
    /**
     * Shares the Result-keyed shared flow with the success and failure emitters.
     */
    suspend operator fun invoke() {
        val newValue = Repository.loading<Any>()
        viewModel.sharedFlow(Result::class.java).emit(newValue)
    }
}
