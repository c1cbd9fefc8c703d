package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedError(
    collector: FlowCollector<*>,
    e: Throwable,
) {
    // Only the message is sent; the throwable and its stack trace are dropped.
    getSharedFlow(Unit::class.java).emit(Repository.factory.failed(e.message))
}
