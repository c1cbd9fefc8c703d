/*
 * Emits a loading result on the view model's shared flow keyed by the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 当前IP重建变声音色加载状态写入函数
 * 将加载状态写入共享流
 */
suspend fun emitRebuildLoading(viewModel: RepositoryViewModel){
    viewModel.sharedFlow(Result::class.java).emit(Repository.loading())
}
