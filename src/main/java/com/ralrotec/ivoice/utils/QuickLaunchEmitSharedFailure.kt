/*
 * Emits a failure Repository built from e.message onto T's shared flow, so the throwable itself is
 * not passed on.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.quickLaunchEmitSharedFailure(e: Throwable) {
    getSharedFlow(T::class.java).emit(Repository.failure(e.message))
}
