/*
 * Suspends to emit a loading state on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
