package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitRemainModelTimeFailure(t: Throwable) {
    // Only the message is forwarded, which may be null; the stack trace is dropped.
    getSharedFlow(Result::class.java).emit(Repository.factory.failed(t.message))
}
