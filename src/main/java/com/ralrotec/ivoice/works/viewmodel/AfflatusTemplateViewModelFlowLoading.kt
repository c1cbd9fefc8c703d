package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 对应 FlowExt 中 flowWithShared 的开始阶段：向 Result 对应的共享流发射 loading 状态
 */
private suspend fun FlowCollector<Any?>.emitLoading(sharedSource: RepositoryViewModel) {
    // Goes to the shared flow keyed by Result::class.java, not to this collector.
    sharedSource.getSharedFlow(Result::class.java).emit(Repository2.loading())
}
