/*
 * Sets the view model's state flow keyed by Result to a failure built from the error's message,
 * replacing the value it held.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class LoadSearchPlaceholderKeywordsStateError(
    private val repositoryViewModel: RepositoryViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<Result<List<Keyword>>>, error: Throwable) {
        repositoryViewModel.stateFlow(Result::class.java).value = Repository.failure(error.message)
    }
}
