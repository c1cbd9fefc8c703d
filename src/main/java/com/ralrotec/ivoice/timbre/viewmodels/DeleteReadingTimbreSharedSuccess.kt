package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreSharedSuccess(repository: RepositoryViewModel, value: Any?) {
    // Emits a success event carrying value on the shared Result stream.
    repository.getSharedFlow(Result::class.java).emit(Repository.factory.success(result = value))
}
