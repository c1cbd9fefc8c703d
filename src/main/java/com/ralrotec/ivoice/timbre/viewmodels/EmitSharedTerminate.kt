package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

/**
 * emit terminate state, with shared flow
 */
internal suspend fun RepositoryViewModel.emitSharedTerminate() {
    // Shares the Result::class.java key with the success and failure helpers.
    getSharedFlow(Result::class.java).emit(RepositoryResult.terminate())
}
