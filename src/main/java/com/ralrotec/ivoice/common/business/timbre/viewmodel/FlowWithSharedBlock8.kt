package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Emits a failed state carrying the error message into the shared flow
suspend fun RepositoryViewModel.flowWithSharedBlock8(throwable: Throwable) {
    getSharedFlow(Result::class.java).let {
        // The message may be null; only the message is passed on.
        it.emit(Repository.failed(throwable.message))
    }
}
