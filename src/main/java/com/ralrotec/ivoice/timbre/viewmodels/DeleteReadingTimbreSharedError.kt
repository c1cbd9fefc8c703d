package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreSharedError(repository: RepositoryViewModel, throwable: Throwable) {
    // Emits a failure event keeping only the throwable's message, which may be null.
    repository.getSharedFlow(Result::class.java).emit(Repository.factory.failed(errorMessage = throwable.message))
}
