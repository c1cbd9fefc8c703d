/*
 * Emits a loading state on the repository's shared flow keyed by Result, suspending as emit
 * requires.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun rebuildSharedLoading(repository: RepositoryViewModel) {
    repository.getSharedFlow(Result::class.java).emit(Repository2.loading())
}
