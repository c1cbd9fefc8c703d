package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 对应 FlowExt 中 flowWithShared 的异常阶段：向 Result 对应的共享流发射带错误信息的 failure 状态
 */
private suspend fun FlowCollector<Any?>.emitFailure(sharedSource: RepositoryViewModel, e: Throwable) {
    // Only the message is passed on and may be null. The exception type and stack trace are
    // dropped.
    sharedSource.getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
