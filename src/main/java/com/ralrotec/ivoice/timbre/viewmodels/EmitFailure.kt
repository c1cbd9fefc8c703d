/*
 * Emits a failure result with the throwable's message, possibly null, on the Result-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RequestResult
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(
        RequestResult.failure(e.message)
    )
}
