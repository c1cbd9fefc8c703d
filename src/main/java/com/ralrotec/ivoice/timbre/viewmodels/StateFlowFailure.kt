/*
 * Replaces the Result-keyed state flow's value with a failure holding the throwable's message,
 * without suspending.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.emitStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failed(e.message)
}
