/*
 * Replaces the view model's Result state flow value with a failure built from the throwable's
 * message.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun setErrorState(flowWithState: RepositoryViewModel, e: Throwable) {
    flowWithState.getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
