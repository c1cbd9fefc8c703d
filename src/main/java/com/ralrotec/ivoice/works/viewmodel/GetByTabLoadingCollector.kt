/*
 * Publishes a loading state on the view model's shared flow for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 加载中状态
 */
private suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
