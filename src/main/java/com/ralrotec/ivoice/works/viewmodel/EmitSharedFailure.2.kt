package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Only the message is passed on, so a null message gives a failure without text.
 */
suspend fun RepositoryViewModel.emitSharedFailure(error: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository2.failure(error.message))
}
