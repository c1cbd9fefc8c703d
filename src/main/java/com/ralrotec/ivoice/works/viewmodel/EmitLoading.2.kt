package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 发射 loading 状态
 */
suspend fun RepositoryViewModel.emitLoading() {
    // Emits a loading Repository2 on the shared flow keyed by Result.
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
