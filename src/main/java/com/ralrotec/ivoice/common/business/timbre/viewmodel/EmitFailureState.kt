/*
 * Emits a failure state with the exception's message on the shared flow obtained for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitFailure(exception: Throwable) {
    this.getSharedFlow(Result::class.java).emit(Repository.failure(exception.message))
}
