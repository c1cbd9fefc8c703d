/*
 * Emits a failure Resource with the throwable's message onto the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

import kotlin.Result

suspend fun RepositoryViewModel.emitDefaultSongFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Resource.failure(e.message))
}
