/*
 * Emits a loading value on the shared flow that the view model keeps for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// 发送开始加载数据的方法
suspend fun RepositoryViewModel.emitLoadingShared() {
    sharedFlowOf(Result::class.java).emit(Repository.loading())
}
