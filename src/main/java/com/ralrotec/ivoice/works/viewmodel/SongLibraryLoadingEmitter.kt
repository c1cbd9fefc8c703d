/*
 * Emits a loading state on the view model's flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSongLibraryLoading() {
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
