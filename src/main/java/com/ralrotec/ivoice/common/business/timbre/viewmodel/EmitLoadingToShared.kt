/*
 * Emits a loading request state into the view model's shared flow, obtained with the Pair class as
 * key.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

/**
 * 向SharedFlow发射加载状态
 */
suspend fun RepositoryViewModel.emitLoadingToShared() {
    val sharedFlow = getSharedFlow(Pair::class.java)
    sharedFlow.emit(RequestState.loading())
}
