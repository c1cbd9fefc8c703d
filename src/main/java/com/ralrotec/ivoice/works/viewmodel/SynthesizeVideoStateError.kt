/*
 * Wraps a thrown exception's message in Repository.failed and stores it in the view model's state
 * flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class SynthesizeVideoStateError(
    private val viewModel: RepositoryViewModel
) {
    suspend operator fun invoke(collector: FlowCollector<*>, e: Throwable) {
        // Assigning value replaces the previous result, so collectors see only the latest.
        viewModel.getStateFlow(Result::class.java).value = Repository.failed(e.message)
    }
}
