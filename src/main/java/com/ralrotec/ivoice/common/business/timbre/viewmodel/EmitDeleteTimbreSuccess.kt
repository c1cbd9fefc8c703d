/*
 * Emits a success result wrapping the given data, which may be null, onto the Result shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发出删除音色成功事件
 */
private suspend fun RepositoryViewModel.emitDeleteTimbreSuccess(transformData: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(transformData))
}
