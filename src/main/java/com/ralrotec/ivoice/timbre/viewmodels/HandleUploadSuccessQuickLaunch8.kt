/*
 * Emits Repository.failure built from the error's message, which may be null, on the view model's
 * shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.handleUploadSuccessQuickLaunch8(error: Throwable) {
    getSharedFlow<Result<Any>>().emit(Repository.failure(error.message))
}
