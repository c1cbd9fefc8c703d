/*
 * Emits a failed value carrying the throwable's message on the Result shared flow, alongside
 * reportStateFailure, which writes to a state flow instead.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// 发生异常时的处理方法
suspend fun RepositoryViewModel.emitFailureShared(e: Throwable) {
    sharedFlowOf(Result::class.java).emit(Repository.failed(e.message))
}
