/*
 * Replaces the value of the view model's state flow for the Result type with a failure built from
 * the throwable's nullable message.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs when the flow fails.
internal suspend fun FlowCollector<*>.setFailureState(
    viewModel: RepositoryViewModel,
    e: Throwable,
) {
    viewModel.getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
