/*
 * Fetches search placeholder keywords from the view model's repository, saves a successful list in
 * mKeywords, and emits the wrapped Result to the collector.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class LoadSearchPlaceholderKeywordsFetch(
    private val scope: CoroutineScope,
    private val viewModel: HomeCharacterLibraryHomeViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<Result<List<Keyword>>>) {
        // Keywords are stored only on success; the result is emitted either way.
        kotlin.runCatching {
            // Any exception thrown here is caught into the Result, so invoke itself does not throw
            // it.
            viewModel.repository.getSearchPlaceholderKeywords()
        }.onSuccess {
            viewModel.mKeywords.value = it
        }.also {
            flowCollector.emit(it)
        }
    }
}
