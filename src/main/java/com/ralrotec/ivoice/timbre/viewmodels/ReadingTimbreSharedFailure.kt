/*
 * Emits a failure with the throwable's message on the view model's Result shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.shareReadingTimbreFailure(e: Throwable) {
    sharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
