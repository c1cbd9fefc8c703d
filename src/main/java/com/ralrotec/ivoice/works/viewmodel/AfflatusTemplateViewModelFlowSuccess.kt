package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 对应 FlowExt 中 flowWithShared 的数据阶段：向 Result 对应的共享流发射 success 状态
 */
private suspend fun FlowCollector<Any?>.emitSuccess(sharedSource: RepositoryViewModel, data: Any?) {
    // Uses the same Result-keyed flow as loading and failure, so observers see all three states.
    sharedSource.getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
