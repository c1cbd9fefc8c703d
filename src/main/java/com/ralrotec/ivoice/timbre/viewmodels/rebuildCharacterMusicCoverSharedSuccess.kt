/*
 * Wraps data as a success and emits it on the shared flow keyed by Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

suspend fun RepositoryViewModel.rebuildCharacterMusicCoverSharedSuccess(data: Result<*>) {
    sharedFlow(Result::class.java).emit(Repository.success(data))
}
