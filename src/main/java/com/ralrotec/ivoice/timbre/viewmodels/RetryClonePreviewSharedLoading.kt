/*
 * Emits a loading state onto the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
