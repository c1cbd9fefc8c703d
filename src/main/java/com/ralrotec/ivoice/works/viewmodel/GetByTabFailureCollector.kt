/*
 * Publishes a failure state built from the throwable's message on the view model's Result shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 失败状态
 */
private suspend fun RepositoryViewModel.emitFailure(throwable: Throwable) {
    // A null message is passed on unchanged.
    getSharedFlow(Result::class.java).emit(Repository.failed(throwable.message))
}
