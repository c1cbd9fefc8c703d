/*
 * Replaces the current value of the Result state flow with a failure carrying the throwable's
 * message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.setStateFailed(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failed(e.message)
}
