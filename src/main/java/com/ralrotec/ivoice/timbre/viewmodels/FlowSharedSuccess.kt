package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** For each emitted value, pushes a success state carrying it into the view model's shared flow. */
class FlowSharedSuccess(
    private val viewModel: RepositoryViewModel
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        // Nothing is filtered here: every emission, null included, is forwarded as a success.
        viewModel.getSharedFlow(Any::class.java).emit(Repository.success(value))
    }
}
