package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 成功状态
 */
private suspend fun RepositoryViewModel.emitSuccess(value: Any) {
    // Same Result-keyed flow as loading and failure, so collectors see all three.
    getSharedFlow(Result::class.java).emit(Repository.factory.success(value))
}
