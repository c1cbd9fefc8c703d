package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

/**
 * emit success state, with shared flow
 */
private suspend fun RepositoryViewModel.emitSharedSuccess(value: Any?) {
    // value is wrapped as given, null included.
    getSharedFlow(Result::class.java).emit(RepositoryResult.success(value))
}
