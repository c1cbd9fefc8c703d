/*
 * Pushes a failure carrying the throwable's message, possibly null, into the Result shared flow.
 */
package com.ralrotec.ivoice.viewmodel

private suspend fun viewmodel.RepositoryViewModel.emitFailureToShared(e: Throwable) {
    this
        .getSharedFlow(Result::class.java)
        .emit(viewmodel.Repository.failure(e.message))
}
