/*
 * Emits a loading value on the view model's shared flow keyed by the Result class, so listeners on
 * that flow see that a load is in progress.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class LoadSearchPlaceholderKeywordsSharedLoading(
    private val repositoryViewModel: RepositoryViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<Result<List<Keyword>>>) {
        repositoryViewModel.sharedFlow(Result::class.java)
            .emit(Repository.loading())
    }
}
