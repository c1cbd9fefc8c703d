package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Only the message is emitted, and it may be null; the stack trace is dropped.
 */
private suspend fun RepositoryViewModel.emitSharedFailed(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.factory.failed(e.message))
}
