/*
 * Emits a loading state on the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 功能：发射shared flow loading 状态。
 */
private suspend fun RepositoryViewModel.flowWithSharedStart() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
