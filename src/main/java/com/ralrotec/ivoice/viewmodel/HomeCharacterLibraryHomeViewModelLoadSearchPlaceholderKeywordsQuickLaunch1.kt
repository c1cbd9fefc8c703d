/*
 * Loads search placeholder keywords, stores them in the view model's mutable keywords on success,
 * and emits the result whether it succeeded or failed.
 */
package com.ralrotec.ivoice.viewmodel

private suspend fun kotlinx.coroutines.flow.FlowCollector<Result<List<String>>>.collectSearchPlaceholderKeywords(
    viewModel: HomeCharacterLibraryHomeViewModel,
) {
    val result = runCatching { viewModel.getRepository().loadSearchPlaceholderKeywords() }
    if (result.isSuccess) {
        viewModel.getMutableKeywords().value = result.getOrThrow()
    }
    emit(result)
}
