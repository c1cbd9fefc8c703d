package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Publishes the upstream error on the state flow.
private suspend fun RepositoryViewModel.reportStateFailure(
    collector: FlowCollector<*>,
    e: Throwable,
) {
    // Replaces the current state value; e.message can be null and is passed on unchanged.
    getStateFlow(Unit::class.java).value = Repository.failed(e.message)
}
