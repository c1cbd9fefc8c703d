package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发射 failure 状态
 */
suspend fun RepositoryViewModel.emitFailure(e: Throwable) {
    // Only the message is kept, and it is null when the throwable has none.
    getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
