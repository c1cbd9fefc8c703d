/*
 * Wraps the throwable's message as a failed Repository value and emits it on the view model's
 * Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

class ConfirmMaterialFailure(
    private val viewModel: RepositoryViewModel
) {

    suspend operator fun invoke(throwable: Throwable) {
        val newValue = Repository.failed<Any>(throwable.message)
        viewModel.sharedFlow(Result::class.java).emit(newValue)
    }
}
