/*
 * Emits a success result wrapping the given data, which may be null, on the shared flow looked up
 * by the reified type T.
 */
package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend inline fun <reified T : Any> RepositoryViewModel.emitSuccess(data: Any?) {
    sharedFlow(T::class.java).emit(Repository2.success(data))
}
