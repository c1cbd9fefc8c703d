/*
 * Assigns a failure Repository holding e's message, which may be null, to the state flow for T's
 * class.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.setStateFailure(e: Throwable) {
    getStateFlow(T::class.java).value = Repository.failure(e.message)
}
