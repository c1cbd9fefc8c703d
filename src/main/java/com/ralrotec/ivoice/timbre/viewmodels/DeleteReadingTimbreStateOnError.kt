/*
 * Sets the view model's Result state flow to a failed value holding the throwable's message,
 * replacing the previous state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreStateOnError(repository: RepositoryViewModel, throwable: Throwable) {
    repository.getStateFlow(Result::class.java).value = Repository.failed(errorMessage = throwable.message)
}
