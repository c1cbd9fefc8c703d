package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.flow.FlowCollector

// Runs when the flow throws: publishes the error message as a failure
suspend fun RepositoryViewModel.setErrorState(function: FlowCollector<Unit>, throwable: Throwable) {
    // Throwable.message may be null, so the published failure can carry no text.
    getStateFlow(Unit::class.java).value = Repository2.failure(throwable.message)
}
