/*
 * Puts a failure holding the throwable's message into the Result-keyed state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitErrorState(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
