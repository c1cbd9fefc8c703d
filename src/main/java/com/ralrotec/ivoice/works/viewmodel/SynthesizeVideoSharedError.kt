/*
 * Wraps a thrown exception's message in Repository.failed and emits it on the view model's shared
 * flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class SynthesizeVideoSharedError(
    private val viewModel: RepositoryViewModel
) {
    suspend operator fun invoke(collector: FlowCollector<*>, e:Throwable) {
        // Only the message survives, which may be null.
        viewModel.getSharedFlow(Result::class.java).emit(Repository.failed(e.message))
    }
}
