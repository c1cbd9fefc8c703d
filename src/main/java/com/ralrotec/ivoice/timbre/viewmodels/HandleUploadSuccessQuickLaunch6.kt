/*
 * Emits Repository.loading() on the view model's shared flow of Result values.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.handleUploadSuccessQuickLaunch6() {
    getSharedFlow<Result<Any>>().emit(Repository.loading())
}
