/*
 * Pushes a failed Repository state with the throwable's message into the shared flow obtained for
 * the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 数据加载失败状态
 */
private suspend fun RepositoryViewModel.emitFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(e.message))
}
