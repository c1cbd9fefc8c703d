/*
 * Reports a failed tab fetch by emitting a failure with the throwable's message to the
 * Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitGetByTabFailure(error: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository2.failure(error.message))
}
