/*
 * Emits a loading state into the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.submitCoverTaskFlowWithShared6() {
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
