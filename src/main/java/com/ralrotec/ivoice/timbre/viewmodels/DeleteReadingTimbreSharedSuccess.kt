/*
 * Emits a success value wrapping the given value, which may be null, on the view model's shared
 * flow for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreSharedSuccess(repository: RepositoryViewModel, value: Any?) {
    repository.getSharedFlow(Result::class.java).emit(Repository.success(value))
}
