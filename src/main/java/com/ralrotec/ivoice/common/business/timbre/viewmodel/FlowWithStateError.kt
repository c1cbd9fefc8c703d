package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Marks the view model's state flow looked up by the Result class as failed, carrying the
 * exception's message, which may be null.
 */
internal suspend fun RepositoryViewModel.setErrorState(exception: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failed(exception.message)
}
