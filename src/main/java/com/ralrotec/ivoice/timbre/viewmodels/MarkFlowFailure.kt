/*
 * Publishes a failure carrying the throwable's message on the RepositoryViewModel's Result state
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private fun markFlowFailure(state: RepositoryViewModel, throwable: Throwable) {
    state.getStateFlow(Result::class.java).value = Repository.failure(throwable.message)
}
