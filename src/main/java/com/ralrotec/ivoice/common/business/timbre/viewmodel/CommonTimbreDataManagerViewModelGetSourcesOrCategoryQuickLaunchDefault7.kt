package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

// 发送加载成功的方法
suspend fun RepositoryViewModel.emitSuccessShared(data: Any?) {
    // data may be null and is wrapped in the success result as given.
    sharedFlowOf(Result::class.java).emit(Repository.factory.success(data))
}
