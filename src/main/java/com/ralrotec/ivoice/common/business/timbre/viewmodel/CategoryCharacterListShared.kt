/*
 * Emits a loading RequestState on the repository's Result-keyed shared flow; the emit can suspend.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.RequestState

suspend fun FlowCollector<*>.emitSharedLoading(repository: RepositoryViewModel) {
    repository.sharedFlow(Result::class.java).emit(RequestState.loading())
}
