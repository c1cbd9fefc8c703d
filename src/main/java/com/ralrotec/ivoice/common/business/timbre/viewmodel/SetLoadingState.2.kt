package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.RequestState

/**
 * 将StateFlow设为加载状态
 */
fun RepositoryViewModel.setLoadingState() {
    // Not suspending: the StateFlow value is set directly, without awaiting collectors.
    val stateFlow = getStateFlow(Pair::class.java)
    stateFlow.value = RequestState.loading()
}
