/*
 * Error handler for a flow: turns the thrown error into a failure state on the view model's shared
 * Result flow.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** 上游抛出异常时向共享流发射带错误信息的失败状态。 */
class FailureFlowEmit(
    private val thisFlowWithShared: RepositoryViewModel
) : suspend (FlowCollector<*>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<*>, error: Throwable) {
        // The collector is unused, and only the error's message, which may be null, is kept.
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(
            Repository.failure<Any>(error.message)
        )
    }
}
