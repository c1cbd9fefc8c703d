/*
 * Emits a loading result on the view model's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RequestResult
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Result::class.java).emit(
        RequestResult.loading()
    )
}
