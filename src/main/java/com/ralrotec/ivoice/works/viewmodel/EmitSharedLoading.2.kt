package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Goes to the shared flow under the Result key, separate from the state flow.
 */
suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
