/*
 * Sets the view model's Result state flow to a failed value carrying the throwable's message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// 发生异常时的处理方法
suspend fun RepositoryViewModel.reportStateFailure(e: Throwable) {
    stateFlowOf(Result::class.java).value = Repository.failed(e.message)
}
