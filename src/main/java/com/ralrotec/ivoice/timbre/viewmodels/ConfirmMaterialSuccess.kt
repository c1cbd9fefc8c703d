/*
 * Wraps any value, null included, as a successful Repository value and emits it on the view
 * model's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

class ConfirmMaterialSuccess(
    private val viewModel: RepositoryViewModel
) {

    suspend operator fun invoke(value: Any?) {
        val newValue = Repository.success<Any>(value)
        viewModel.sharedFlow(Result::class.java).emit(newValue)
    }
}
