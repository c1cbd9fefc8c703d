package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

fun RepositoryViewModel.submitPreviewFlowFailed(exception: Throwable) {
    val state = getRepositoryState(Result::class.java)
    // Only the message is stored, and it may be null.
    state.setValue(RequestState.error(exception.message))
}
