/*
 * Emits a failure with the throwable's possibly null message on the Unit-keyed shared flow; the
 * receiver collector goes unused.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun FlowCollector<Any?>.onPushFlowSharedFailure(
    flowWithShared: RepositoryViewModel,
    e: Throwable
) {
    flowWithShared.getSharedFlow(Unit::class.java).emit(Repository2.failure(e.message))
}
