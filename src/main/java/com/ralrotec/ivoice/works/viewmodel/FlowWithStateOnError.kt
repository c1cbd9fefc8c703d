/*
 * Turns a thrown error into a failure state on the same Result-keyed state flow, keeping only the
 * exception's message, which may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class FlowWithStateOnError(
    private val flowWithState: RepositoryViewModel
) {
    suspend operator fun invoke(error: Throwable) {
        flowWithState.getStateFlow(Result::class.java).value = Repository2.failure(error.message)
    }
}
