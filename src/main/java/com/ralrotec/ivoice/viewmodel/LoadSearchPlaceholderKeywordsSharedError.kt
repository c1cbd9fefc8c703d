/*
 * Turns a thrown error into a failure built from its message and emits it on the view model's
 * shared flow keyed by Result.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class LoadSearchPlaceholderKeywordsSharedError(
    private val repositoryViewModel: RepositoryViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<Result<List<Keyword>>>, error: Throwable) {
        // error.message can be null, so the failure may carry no text.
        repositoryViewModel.sharedFlow(Result::class.java).emit(Repository.failure(error.message))
    }
}
