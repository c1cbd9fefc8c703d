package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Emits to the same Result::class.java flow as the loading and failure emits.
 */
suspend fun RepositoryViewModel.emitSuccess(data: Any) {
    this.getSharedFlow(Result::class.java).emit(Repository.success(data))
}
