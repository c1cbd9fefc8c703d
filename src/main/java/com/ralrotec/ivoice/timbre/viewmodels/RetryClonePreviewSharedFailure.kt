/*
 * Emits a failure built from the throwable's message onto the view model's shared Result flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
