package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Keeps only e.message, which may be null; the stack trace is dropped.
 */
infix fun RepositoryViewModel.emitStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository2.failure(e.message)
}
