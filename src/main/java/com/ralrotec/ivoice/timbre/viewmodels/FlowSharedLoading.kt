package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** On flow start, pushes a loading state into the view model's shared flow. */
class FlowSharedLoading(
    private val viewModel: RepositoryViewModel
) : suspend (FlowCollector<Any>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any>) {
        // The collector receives nothing; the loading state goes only to the shared flow keyed by
        // Any.
        viewModel.getSharedFlow(Any::class.java).emit(Repository.loading())
    }
}
