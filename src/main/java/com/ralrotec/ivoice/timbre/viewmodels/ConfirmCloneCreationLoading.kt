package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发出确认克隆创建的加载态事件。
 *
 * Parameters: 无参数。
 *
 * Returns: 无返回值。
 *
 * Note: 统一确认接口的 loading 分发入口。
 */
private suspend inline fun RepositoryViewModel.emitLoading() {
    // Shares the Result-keyed flow with emitSuccess and emitFailure.
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
