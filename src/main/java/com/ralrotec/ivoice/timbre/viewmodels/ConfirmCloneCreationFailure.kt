package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发出确认克隆创建失败态事件。
 *
 * Parameters: error 是失败异常对象。
 *
 * Returns: 无返回值。
 *
 * Note: 该入口统一下发确认链路错误信息。
 */
private suspend inline fun RepositoryViewModel.emitFailure(error: Throwable) {
    // Only the message is sent, and it may be null.
    getSharedFlow(Result::class.java).emit(Repository2.failure(error.message))
}
