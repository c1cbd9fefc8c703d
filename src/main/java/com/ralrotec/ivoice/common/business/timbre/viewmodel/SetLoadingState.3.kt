package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.flow.FlowCollector

// Runs when the flow starts: marks the Unit request as loading
suspend fun RepositoryViewModel.setLoadingState(function: FlowCollector<Unit>) {
    // All three setters share this Unit-keyed flow, so each overwrites the previous state.
    getStateFlow(Unit::class.java).value = Repository2.loading()
}
