package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RequestState
import viewmodel.RepositoryViewModel

/**
 * Publishes each emitted value as a success state.
 */
private suspend fun RepositoryViewModel.SubmitReadingTaskFlowWithStateSuccess(success: Any?) {
    // A null emission still yields a success state.
    getStateFlow(Result::class.java).value = RequestState.success(success)
}
