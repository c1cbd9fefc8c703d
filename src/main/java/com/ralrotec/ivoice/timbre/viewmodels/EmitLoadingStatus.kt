/*
 * Signals that work has started by emitting a loading status on the view model's shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitLoadingStatus(collector: FlowCollector<Any?>) {
    getSharedFlow(Any::class.java).emit(Repository.loading())
}
