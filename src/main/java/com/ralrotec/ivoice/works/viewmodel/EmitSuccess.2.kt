package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发射 success 状态
 */
suspend fun RepositoryViewModel.emitSuccess(data: Any?) {
    // Data may be null and is handed to the success factory as given.
    getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
