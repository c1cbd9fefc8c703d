package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Only the exception's message is emitted, so the stack trace and exception type are dropped.
 */
internal suspend fun RepositoryViewModel.emitFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.factory.failed(e.message))
}
