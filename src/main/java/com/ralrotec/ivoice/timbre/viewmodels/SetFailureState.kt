/*
 * Replaces the view model's state flow value with a failure that carries only the exception's
 * message, which may be null.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun @receiver:Suppress("UNCHECKED_CAST") RepositoryViewModel.setFailureState(
    e: Throwable
) {
    this@setFailureState.getStateFlow<Result<Any>>().value =
        Repository2.failure(e.message)
}
