/*
 * Emits a success result wrapping the given data on the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 当前IP重建变声音色成功状态写入函数
 * 将成功状态和响应数据写入共享流
 */
suspend fun emitRebuildSuccess(viewModel: RepositoryViewModel, data: Any?){
    viewModel.sharedFlow(Result::class.java).emit(
        Repository.success(data)
    )
}
