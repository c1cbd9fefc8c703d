/*
 * Emits Repository.failed with the throwable's message on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(e.message))
}
