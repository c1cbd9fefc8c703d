/*
 * Returns a suspend error handler that ignores its collector and emits the throwable's message as
 * an error result on the shared flow obtained for Unit; a null message passes through unchanged.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlinx.coroutines.flow.FlowCollector

internal fun RepositoryViewModel.OnPushErrorEmitter(): suspend (FlowCollector<Any?>, Throwable) -> Unit {
    return { _, error ->
        sharedFlowOf(Unit::class.java).emit(Repository.error(error.message));
    }
}
