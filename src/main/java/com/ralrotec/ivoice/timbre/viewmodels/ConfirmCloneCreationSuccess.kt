package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发出确认克隆创建的成功态事件。
 *
 * Parameters: value 是成功事件透传数据。
 *
 * Returns: 无返回值。
 *
 * Note: 该入口用于对外广播确认成功状态。
 */
private suspend inline fun RepositoryViewModel.emitSuccess(value: Any?) {
    // A null value is passed on as it is.
    getSharedFlow(Result::class.java).emit(Repository2.success(value))
}
