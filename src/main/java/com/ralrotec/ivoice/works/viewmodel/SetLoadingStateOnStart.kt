/*
 * Puts the view model's state flow for the Result type into the loading state, replacing whatever
 * it held before.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Runs when the flow starts collecting.
internal suspend fun FlowCollector<*>.setLoadingStateOnStart(viewModel: RepositoryViewModel) {
    viewModel.getStateFlow(Result::class.java).value = Repository.loading()
}
