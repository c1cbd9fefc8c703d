/*
 * Suspends to emit a failure with the throwable's message, possibly null, on the Result-keyed
 * shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(e.message))
}
