/*
 * Start handler for a flow: emits a loading state on the view model's shared Result flow.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** 流开始时向共享流发射加载中状态。 */
class LoadingFlowEmit(
    private val thisFlowWithShared: RepositoryViewModel
) : suspend (FlowCollector<*>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<*>) {
        // The given collector is ignored, and the state goes to the shared flow instead.
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(Repository.loading())
    }
}
