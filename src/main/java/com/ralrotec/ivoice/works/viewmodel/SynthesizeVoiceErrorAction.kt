/*
 * Puts a failure state carrying the throwable's message into the view model's Result-keyed state
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.synthesizeVoiceErrorAction(error: Throwable) {
    getStateFlow(Result::class.java).value =
        Repository2.failure(error.message)
}
