/*
 * Emits Repository.failed, built from the error's message (which may be null), into the shared
 * flow that getSharedFlow returns for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.ModifyCharacterReadingTimbreFailure(error: Throwable) =
    getSharedFlow(Result::class.java).emit(Repository.failed(error.message))
