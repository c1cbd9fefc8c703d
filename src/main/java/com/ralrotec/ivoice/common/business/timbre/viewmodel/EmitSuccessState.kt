/*
 * Emits success states: emitSuccess wraps non-null data with Repository on the shared flow
 * obtained for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import viewmodel.RequestState

suspend fun RepositoryViewModel.emitSuccess(data: Any) {
    this.getSharedFlow(Result::class.java).emit(Repository.success(data))
}

/**
 * 向SharedFlow发射成功状态
 */
suspend fun RepositoryViewModel.emitSuccessState(data : Any?) {
    // This variant accepts null data and emits a RequestState on the flow obtained for Pair.
    val sharedFlow = getSharedFlow(Pair::class.java)
    sharedFlow.emit(RequestState.success(data))
}
