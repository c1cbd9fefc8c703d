package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Signals on the shared flow that the upstream flow has started.
private suspend fun RepositoryViewModel.emitSharedLoading(collector: FlowCollector<*>) {
    // Keyed by Unit, the same shared flow that success and error use.
    getSharedFlow(Unit::class.java).emit(Repository.loading())
}
