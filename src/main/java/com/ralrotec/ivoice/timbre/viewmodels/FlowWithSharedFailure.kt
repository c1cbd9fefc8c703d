/*
 * Emits a failure state carrying the throwable's message on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 功能：发射shared flow failure 状态。
 */
private suspend fun RepositoryViewModel.flowWithSharedFailure(error: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failure(error.message))
}
