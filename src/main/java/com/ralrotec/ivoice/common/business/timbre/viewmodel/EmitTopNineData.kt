/*
 * Sets the view model's state flow for the Pair class to success, wrapping the given data
 * unchanged.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发布首页前九个音色获取成功
 */
private suspend fun emitTopNineData(flowWithState: RepositoryViewModel, data: Any?) {
    val stateFlow = flowWithState.getStateFlow(Pair::class.java)
    stateFlow.value = Repository.success(data)
}
