/*
 * Emits a failure carrying the throwable's message on the flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSongLibraryError(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
