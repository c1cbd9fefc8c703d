/*
 * Emits a success state wrapping the given data, which may be null, on the view model's shared
 * flow for the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryState
import viewmodel.RepositoryViewModel

internal suspend fun emitSharedSuccess(viewModel: RepositoryViewModel, data: Any?) =
    viewModel.getSharedFlow(Result::class.java).emit(
        RepositoryState.success<Any>(data)
    )
