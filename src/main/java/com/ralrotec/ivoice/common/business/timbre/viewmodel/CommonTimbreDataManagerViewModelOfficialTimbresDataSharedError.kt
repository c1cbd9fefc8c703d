/*
 * Emits a failure carrying only the error's message into the shared flow keyed by the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun FlowCollector<Any?>.emitOfficialTimbresError(sharedViewModel: RepositoryViewModel, error: Throwable) {
    sharedViewModel.getLazySharedFlow(Pair::class.java).emit(Repository.failed(error.message))
}
