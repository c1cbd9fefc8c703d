/*
 * Emits a loading state on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.submitPreviewLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
