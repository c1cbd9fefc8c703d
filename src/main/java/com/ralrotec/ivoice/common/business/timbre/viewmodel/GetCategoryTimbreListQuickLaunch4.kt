/*
 * On a Throwable, sets the RepositoryViewModel's state flow keyed by Result::class.java to
 * Repository.failure with the exception's message. Nothing is emitted to the collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class GetCategoryTimbreListQuickLaunch4 : suspend (FlowCollector<Result<ITResponse<*>>>, Throwable) -> Unit {
    constructor(thisFlowWithState: RepositoryViewModel) {
        this.thisFlowWithState = thisFlowWithState
    }

    private val thisFlowWithState: RepositoryViewModel

    override suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>>, e: Throwable) {
        // An exception built without a message gives null here, so failure then receives null.
        thisFlowWithState.getStateFlow(Result::class.java).value =
            Repository.failure(e.message)
    }
}
