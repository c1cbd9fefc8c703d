/*
 * Emits a success result wrapping the given data, which may be null, on the shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.handleUploadSuccessQuickLaunch7(data: Any?) {
    getSharedFlow<Result<Any>>().emit(Repository.success(data))
}
