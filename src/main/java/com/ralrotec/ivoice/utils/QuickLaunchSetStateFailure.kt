/*
 * Sets T's state flow value to a failure Repository carrying only e.message, so the stack trace is
 * not kept.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.quickLaunchSetStateFailure(e: Throwable) {
    getStateFlow(T::class.java).value = Repository.failure(e.message)
}
