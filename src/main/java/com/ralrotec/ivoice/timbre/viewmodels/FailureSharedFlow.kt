/*
 * Emits a failure state carrying the throwable's message, which may be null, on the view model's
 * shared flow for the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryState
import viewmodel.RepositoryViewModel

internal suspend fun emitSharedFailure(viewModel: RepositoryViewModel, throwable: Throwable) =
    viewModel.getSharedFlow(Result::class.java).emit(
        RepositoryState.failure(throwable.message)
    )
