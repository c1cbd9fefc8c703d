/*
 * Writes a failed result, built from the throwable's message, into the view model's state flow
 * keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 当前IP重建变声音色失败状态写入函数
 * 将失败状态（含错误信息）写入结果状态流
 */
fun setRebuildFailedState(viewModel: RepositoryViewModel, e: Throwable){
    viewModel.stateFlow(Result::class.java).value = Repository.failed(e.message)
}
