/*
 * Emits a success wrapping the given data on the view model's Unit shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 状态上报扩展
 */
private suspend fun RepositoryViewModel.emitSuccess(data : Any?) {
    sharedFlowOf(Unit::class.java).emit(Repository2.success(data))
}
