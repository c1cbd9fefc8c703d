/*
 * Emits a failed result onto the view model's shared flow obtained for the Result class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发出删除音色失败事件
 */
private suspend fun RepositoryViewModel.emitDeleteTimbreFailed() {
    getSharedFlow(Result::class.java).emit(Repository.failed())
}
