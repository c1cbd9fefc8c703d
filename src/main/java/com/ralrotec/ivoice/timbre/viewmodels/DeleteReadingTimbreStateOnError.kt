package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Overwrites the Result state with a failure; only the throwable's message is kept, possibly null.
 */
suspend fun DeleteReadingTimbreStateOnError(repository: RepositoryViewModel, throwable: Throwable) {
    repository.getStateFlow(Result::class.java).value = Repository.factory.failed(errorMessage = throwable.message)
}
