/*
 * Per-value handler for a flow: wraps each upstream value as a success state on the shared Result
 * flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** 每个上游值到达时向共享流发射成功状态。 */
class SuccessFlowEmit(
    private val thisFlowWithShared: RepositoryViewModel
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        // Each call emits once, so a null value also becomes a success state.
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(Repository.success(value))
    }
}
