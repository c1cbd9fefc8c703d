package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Only the throwable's message is forwarded, and it may be null.
 */
suspend fun RepositoryViewModel.ModifyCharacterReadingTimbreFailure(error: Throwable) =
    getSharedFlow(Result::class.java).emit(Repository.factory.failed(error.message))
