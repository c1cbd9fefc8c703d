/*
 * Emits a failure on the Result-keyed shared flow, carrying only the throwable's message, which
 * may be null.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

suspend fun RepositoryViewModel.rebuildCharacterMusicCoverSharedFailure(throwable: Throwable) {
    sharedFlow(Result::class.java).emit(Repository.failed(throwable.message))
}
