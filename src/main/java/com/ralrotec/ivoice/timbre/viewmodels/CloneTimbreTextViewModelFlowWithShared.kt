/*
 * Emits a loading Repository into the view model's shared flow keyed by Result::class.java.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend inline fun RepositoryViewModel.emitLoadingShared() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
