package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Suspends to emit a loading item on the shared flow keyed by Result.
 */
suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
