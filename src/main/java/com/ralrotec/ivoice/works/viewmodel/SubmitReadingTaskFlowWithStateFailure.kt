package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RequestState
import viewmodel.RepositoryViewModel

/**
 * Publishes a flow error as a failure state carrying its message.
 */
private suspend fun RepositoryViewModel.SubmitReadingTaskFlowWithStateFailure(throwable : Throwable) {
    // Uses the raw message, which may be null, not handleNetworkError.
    getStateFlow(Result::class.java).value = RequestState.failure(throwable.message)
}
