/*
 * Pushes a loading marker into the view model's lazily created shared flow, which is keyed by the
 * Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun FlowCollector<Any?>.emitOfficialTimbresLoading(sharedViewModel: RepositoryViewModel) {
    sharedViewModel.getLazySharedFlow(Pair::class.java).emit(Repository.loading())
}
