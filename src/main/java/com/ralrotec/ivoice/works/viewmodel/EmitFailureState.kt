/*
 * Pushes a failure carrying the throwable's message onto the view model's Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitFailureState(viewModel: RepositoryViewModel, e: Throwable) {
    viewModel.getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
