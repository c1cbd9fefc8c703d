/*
 * Stores a failure result built from the throwable's message as the current value of the state
 * flow looked up by the reified type T.
 */
package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend inline fun <reified T : Any> RepositoryViewModel.setFailureState(e: Throwable) {
    stateFlow(T::class.java).value = Repository2.failure(e.message)
}
