/*
 * Builds a failure result from the throwable's message, which may be null, and emits it on the
 * shared flow looked up by the reified type T.
 */
package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend inline fun <reified T : Any> RepositoryViewModel.emitFailure(e: Throwable) {
    sharedFlow(T::class.java).emit(Repository2.failure(e.message))
}
