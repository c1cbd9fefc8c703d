/*
 * Publishes a failed state carrying the error's message on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 失败态：请求失败
 */
internal suspend fun RepositoryViewModel.emitFlowFailure(error: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(error.message))
}
