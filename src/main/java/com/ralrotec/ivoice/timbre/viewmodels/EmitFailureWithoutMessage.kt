/*
 * Emits a failure with no message on the view model's Unit shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 状态上报扩展-上报不带message的错误
 */
suspend fun RepositoryViewModel.emitFailureWithoutMessage() {
    sharedFlowOf(Unit::class.java).emit(Repository2.failure())
}
