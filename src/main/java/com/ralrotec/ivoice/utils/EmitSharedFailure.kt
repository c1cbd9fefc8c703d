/*
 * Emits a failure Repository carrying e's message, which may be null, onto T's shared flow.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.emitSharedFailure(e: Throwable) {
    getSharedFlow(T::class.java).emit(Repository.failure(e.message))
}
