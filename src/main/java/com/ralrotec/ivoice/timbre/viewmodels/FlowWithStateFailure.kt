package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RequestState
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.flowWithStateFailure(e: Throwable) {
    // Only the message passes on, and it may be null.
    getStateFlow(Result::class.java).value = RequestState.failure(e.message)
}
