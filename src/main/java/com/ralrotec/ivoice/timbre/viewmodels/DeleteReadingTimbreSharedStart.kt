/*
 * Emits a terminate value from Repository on the view model's shared flow obtained for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun DeleteReadingTimbreSharedStart(repository: RepositoryViewModel) {
    repository.getSharedFlow(Result::class.java).emit(Repository.terminate())
}
