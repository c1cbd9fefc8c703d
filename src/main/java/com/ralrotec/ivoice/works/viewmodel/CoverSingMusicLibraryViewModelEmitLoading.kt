/*
 * Emits a Repository loading state on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
