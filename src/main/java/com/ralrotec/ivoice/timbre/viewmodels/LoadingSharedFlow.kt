/*
 * Emits a loading state on the view model's shared flow for the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryState
import viewmodel.RepositoryViewModel

internal suspend fun emitSharedLoading(viewModel: RepositoryViewModel) =
    viewModel.getSharedFlow(Result::class.java).emit(
        RepositoryState.loading()
    )
