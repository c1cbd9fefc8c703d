/*
 * Emits a loading state on the view model's Result shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.shareReadingTimbreLoading() {
    sharedFlow(Result::class.java).emit(Repository2.loading())
}
