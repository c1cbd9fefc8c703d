/*
 * Emits a failure carrying the throwable's message on the repository's shared flow keyed by
 * Result, suspending as emit requires.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun rebuildSharedFailure(repository: RepositoryViewModel, e: Throwable) {
    repository.getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
