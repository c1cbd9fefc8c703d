/*
 * Sets the view model's state flow for the Pair class to a failure holding only the throwable's
 * message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发布首页前九个音色获取失败
 */
private suspend fun emitTopNineError(flowWithState: RepositoryViewModel, e: Throwable) {
    val stateFlow = flowWithState.getStateFlow(Pair::class.java)
    stateFlow.value = Repository.failure(e.message)
}
