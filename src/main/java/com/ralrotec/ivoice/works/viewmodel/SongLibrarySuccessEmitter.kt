/*
 * Emits a success wrapping the given data on the flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSongLibrarySuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
