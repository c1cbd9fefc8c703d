package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

/**
 * emit failure state, with state flow
 */
internal fun RepositoryViewModel.setStateFailure(e: Throwable) {
    // Only the message is kept, so the exception type is dropped; a Throwable without a message
    // yields a failure carrying null.
    getStateFlow(Result::class.java).value = RepositoryResult.failure(e.message)
}
