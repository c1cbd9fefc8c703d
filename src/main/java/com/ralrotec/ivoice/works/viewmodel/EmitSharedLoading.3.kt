package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Suspends until the emit returns, so call it from a coroutine.
 */
suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
