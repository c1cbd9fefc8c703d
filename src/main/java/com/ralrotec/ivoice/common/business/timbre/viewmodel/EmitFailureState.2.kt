package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

/**
 * 向SharedFlow发射失败状态
 */
suspend fun RepositoryViewModel.emitFailureState(e: Throwable) {
    val sharedFlow = getSharedFlow(Pair::class.java)
    // Only the message is kept, which can be null; the stack trace is dropped.
    sharedFlow.emit(RequestState.failure(e.message))
}
