package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

/**
 * emit failure state, with shared flow
 */
private suspend fun RepositoryViewModel.emitSharedFailure(e: Throwable) {
    // Collectors receive only the message, not the exception.
    getSharedFlow(Result::class.java).emit(RepositoryResult.failure(e.message))
}
