/*
 * Reports an error as a failure status on the view model's shared flow, alongside the loading and
 * success variants.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitFailureStatus(collector: FlowCollector<Any?>, e: Throwable) {
    // Passes e.message unchanged, so the status text can be null.
    getSharedFlow(Any::class.java).emit(Repository.failure(e.message))
}
