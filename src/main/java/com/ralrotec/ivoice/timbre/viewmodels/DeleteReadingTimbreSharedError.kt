/*
 * Emits a failed Repository value carrying the throwable's message on the view model's shared flow
 * obtained for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreSharedError(repository: RepositoryViewModel, throwable: Throwable) {
    repository.getSharedFlow(Result::class.java).emit(Repository.failed(errorMessage = throwable.message))
}
