/*
 * Setting the RepositoryViewModel's state flow, looked up by Result::class.java, to the loading
 * state is all this step does when invoked. Nothing is emitted to the collector it receives.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class GetCategoryTimbreListQuickLaunch2 : suspend (FlowCollector<Result<ITResponse<*>>>) -> Unit {
    constructor(thisFlowWithState: RepositoryViewModel) {
        this.thisFlowWithState = thisFlowWithState
    }

    private val thisFlowWithState: RepositoryViewModel

    override suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        thisFlowWithState.getStateFlow(Result::class.java).value = Repository.loading()
    }


}
