package com.ralrotec.ivoice.works.viewmodel

import viewmodel.RequestState
import viewmodel.RepositoryViewModel

/**
 * Marks the result state as loading when the flow starts.
 */
private suspend fun RepositoryViewModel.SubmitReadingTaskFlowWithStateLoading() {
    // Shares the Result-keyed state with the success and failure publishers.
    getStateFlow(Result::class.java).value = RequestState.loading()
}
