/*
 * Publishes a caught error as a failed result on the view model's Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedError(
    collector: FlowCollector<*>,
    e: Throwable,
) {
    getSharedFlow(Unit::class.java).emit(Repository.failed(e.message))
}
