package com.ralrotec.ivoice.viewmodel

import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Categories are applied on the main thread; the outcome is emitted whether it succeeded or not.
suspend fun FlowCollector<Result<ITResponse<GetCategoryResponse>>>.fetchCategories(
    viewModel: HomeCharacterLibraryViewModel
) = runCatching {
    // A throw from the request or from applying it reaches onFailure; a non-zero response code
    // still counts as success here.
    clientOf(viewModel).getCategory()
        .also { withContext(Dispatchers.Main) { applyCategories(it, viewModel) } }
}
    .onFailure { withContext(Dispatchers.Main) { showCategoriesError(viewModel) } }
    .let { emit(it) }
