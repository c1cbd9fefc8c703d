/*
 * Sets the view model's state flow for the Pair class to loading, replacing any earlier success or
 * failure.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发布首页前九个音色加载中
 */
private suspend fun emitTopNineLoading(flowWithState: RepositoryViewModel) {
    val stateFlow = flowWithState.getStateFlow(Pair::class.java)
    stateFlow.value = Repository.loading()
}
