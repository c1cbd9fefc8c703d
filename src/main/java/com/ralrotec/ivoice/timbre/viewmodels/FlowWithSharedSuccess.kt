/*
 * Emits a success state wrapping the given data on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 功能：发射shared flow success 状态。
 */
private suspend fun RepositoryViewModel.flowWithSharedSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(data))
}
