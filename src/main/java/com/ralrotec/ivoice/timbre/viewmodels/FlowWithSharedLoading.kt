/*
 * Pushes Repository.loading() into the view model's shared flow, which is keyed by the Result
 * class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

private suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
