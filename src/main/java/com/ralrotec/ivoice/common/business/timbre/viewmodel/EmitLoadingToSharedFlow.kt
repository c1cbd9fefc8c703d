/*
 * Emits a loading Resource to the shared flow that the view model keys by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitLoadingToSharedFlow() {
    getSharedFlow(Result::class.java).emit(Resource.loading())
}
