/*
 * Stores a failure carrying the throwable's message as the value of the repository's state flow
 * keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

fun rebuildFlowErrorHandler(repository: RepositoryViewModel, e: Throwable) {
    repository.getStateFlow(Result::class.java).value = Repository2.failure(e.message)
}
