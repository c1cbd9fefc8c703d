package com.ralrotec.ivoice.viewmodel

import app.viewmodel.RepositoryViewModel
import app.viewmodel.Repository

suspend fun RepositoryViewModel.emitFailure(throwable: Throwable) {
    // Only the message is forwarded, which may be null. The stack trace is dropped.
    getSharedFlow(Unit::class.java)
        .emit(Repository.factory.failed(throwable.message))
}
