/*
 * Emits a Repository failure carrying only the throwable's message onto the view model's shared
 * Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitSharedFailure(error: Throwable) {
    getSharedFlowResult(Result::class.java).emit(value = Repository.failure(error.message))
}
