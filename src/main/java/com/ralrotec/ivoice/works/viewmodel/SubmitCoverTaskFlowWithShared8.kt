/*
 * Emits a failure on the Result-keyed shared flow, carrying only the error's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.submitCoverTaskFlowWithShared8(error: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository2.failure(error.message))
}
