/*
 * Emits a success value wrapping the given data, which may be null, on the Result shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// 发送加载成功的方法
suspend fun RepositoryViewModel.emitSuccessShared(data: Any?) {
    sharedFlowOf(Result::class.java).emit(Repository.success(data))
}
