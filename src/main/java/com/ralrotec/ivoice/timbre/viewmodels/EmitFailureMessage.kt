/*
 * Emits a failure carrying the error's message on the view model's Unit shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 状态上报扩展
 */
suspend fun RepositoryViewModel.emitFailureMessage(error : Throwable) {
    sharedFlowOf(Unit::class.java).emit(Repository2.failure(error.message))
}
