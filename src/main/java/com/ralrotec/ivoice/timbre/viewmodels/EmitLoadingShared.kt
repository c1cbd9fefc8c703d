/*
 * Emits a loading value from Repository into the model's shared flow keyed by the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 流开始时向共享流发送加载中状态
 */
private suspend fun RepositoryViewModel.emitLoadingShared() {
    sharedFlow(Result::class.java).emit(Repository.loading())
}
