/*
 * Sets the repository's Result-keyed state flow to a failure RequestState that carries only the
 * throwable's message, which may be null.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.RequestState

suspend fun FlowCollector<*>.setFailureState(repository: RepositoryViewModel, e: Throwable) {
    repository.stateFlow(Result::class.java).value = RequestState.failure(e.message)
}
