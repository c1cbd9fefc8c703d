package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RequestResult
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSuccess(data: Any?) {
    // A null data is still emitted through the success path.
    getSharedFlow(Result::class.java).emit(
        RequestResult.Companion.success(data)
    )
}
