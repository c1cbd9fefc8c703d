/*
 * Emits a success wrapping the given data, which may be null, on the repository's shared flow
 * keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun rebuildSharedSuccess(repository: RepositoryViewModel, data: Any?) {
    repository.getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
