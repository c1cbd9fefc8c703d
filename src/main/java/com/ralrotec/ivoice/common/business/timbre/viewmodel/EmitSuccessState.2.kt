package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

/**
 * 向SharedFlow发射成功状态
 */
suspend fun RepositoryViewModel.emitSuccessState(data : Any?) {
    val sharedFlow = getSharedFlow(Pair::class.java)
    // data may be null and is passed to success unchanged.
    sharedFlow.emit(RequestState.success(data))
}
