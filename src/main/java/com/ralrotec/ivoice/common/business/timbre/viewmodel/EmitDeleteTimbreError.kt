/*
 * Emits an error result carrying the throwable's message onto the view model's Result shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发出删除音色错误事件
 */
private suspend fun RepositoryViewModel.emitDeleteTimbreError(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.error(e.message))
}
