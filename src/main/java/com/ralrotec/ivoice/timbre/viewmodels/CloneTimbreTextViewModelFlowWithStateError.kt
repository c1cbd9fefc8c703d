/*
 * Puts a failure Repository carrying only the throwable's message into the Result-keyed state
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private inline fun RepositoryViewModel.setErrorState(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
