/*
 * Emits a loading marker on the Result-keyed shared flow from within a coroutine.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

suspend fun RepositoryViewModel.rebuildCharacterMusicCoverSharedLoading() {
    sharedFlow(Result::class.java).emit(Repository.loading())
}
