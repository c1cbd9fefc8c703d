/*
 * Emits a failed result, built from the throwable's message, on the view model's shared flow keyed
 * by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 当前IP重建变声音色失败状态写入函数
 * 将失败状态和错误信息写入共享流
 */
suspend fun emitRebuildFailure(viewModel: RepositoryViewModel, e: Throwable){
    viewModel.sharedFlow(Result::class.java).emit(
        Repository.failed(e.message)
    )
}
