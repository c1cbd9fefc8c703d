/*
 * Emits a failure Resource holding the throwable's message to the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitFailureToSharedFlow(e: Throwable) {
    getSharedFlow(Result::class.java).emit(Resource.failure(e.message))
}
