/*
 * Emits a failure built from the throwable's message on the shared flow the view model keeps for
 * Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitCategoriesFailure(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failure(e.message))
}
