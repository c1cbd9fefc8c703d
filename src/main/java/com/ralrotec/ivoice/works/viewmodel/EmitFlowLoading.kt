/*
 * Publishes a loading state on the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 加载中
 */
internal suspend fun RepositoryViewModel.emitFlowLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
