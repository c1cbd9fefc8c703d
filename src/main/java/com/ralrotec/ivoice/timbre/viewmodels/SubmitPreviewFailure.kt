/*
 * Emits a failure with the throwable's message on the shared Result flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.submitPreviewFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failure(e.message))
}
