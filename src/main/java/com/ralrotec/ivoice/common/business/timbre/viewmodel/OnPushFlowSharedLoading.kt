package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Sends a loading state on the shared flow keyed by Unit.
 */
suspend fun FlowCollector<Any?>.onPushFlowSharedLoading(flowWithShared: RepositoryViewModel) {
    flowWithShared
        .getSharedFlow(Unit::class.java)
        .emit(Repository2.loading())
}
