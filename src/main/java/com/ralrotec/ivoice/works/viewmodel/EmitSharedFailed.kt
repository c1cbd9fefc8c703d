/*
 * Emits a failure carrying the throwable's message, which may be null, on the view model's Result
 * shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedFailed(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(e.message))
}
