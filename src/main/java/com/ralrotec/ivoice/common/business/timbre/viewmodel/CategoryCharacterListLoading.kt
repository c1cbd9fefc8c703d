/*
 * Sets the repository's Result-keyed state flow to a loading RequestState, replacing whatever
 * state it held before.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.RequestState

suspend fun FlowCollector<*>.setLoadingState(repository: RepositoryViewModel) {
    repository.stateFlow(Result::class.java).value = RequestState.loading()
}
