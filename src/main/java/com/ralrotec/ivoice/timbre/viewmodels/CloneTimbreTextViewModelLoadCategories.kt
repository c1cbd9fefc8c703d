/*
 * Fetches the voice-clone text categories, reports progress through the view model's text state
 * flow, and then emits the outcome to the collector. The text flow moves to LOADING, then to
 * FAILED or to SUCCESS, holding the categories, the first one's id and its texts.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.showResponseMessage
import clone.CloneTextCategoryModel
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

/**
 * 加载克隆音声中的文本分类
 */
private suspend fun FlowCollector<Result<ITResponse<*>>>.loadCategories(viewModel: CloneTimbreTextViewModel, ignoreRandom: Boolean) {
    val result = try {
        val textStateFlow = viewModel.getTextDataFlow()
        val curRep = textStateFlow.value
        // Keeps a copy of the previous data so it stays available during loading.
        textStateFlow.value = Repository(status = RepStatus.LOADING, data = curRep.data?.copy())
        val resp = viewModel.clientOf().getTextCategory(
            GetTextCategoryRequest(ignoreRandom)
        )
        if (resp.code != 0) {
            // A non-zero code clears the data, but the response is still emitted as a success
            // Result.
            textStateFlow.value = Repository(status = RepStatus.FAILED, data = null)
            resp.showResponseMessage()
        } else {
            val getTextCategoryResponse = resp.data as GetTextCategoryResponse?
            val categories = (getTextCategoryResponse?.categories?.map {
                CloneTextCategoryModel.fromBean(it)
            } ?: emptyList())

            // The first category is selected by default; with an empty list, selectedCategoryId
            // falls back to 0 and no texts are loaded.
            val selectedCategory = categories.getOrNull(0)
            // Category 10 has no text list to load
            val texts = if (selectedCategory == null || selectedCategory.categoryId == 10.toLong()) {
                null
            } else {
                viewModel.loadTextModel(categoryId = selectedCategory.categoryId)
            }
            textStateFlow.value = Repository(
                status = RepStatus.SUCCESS, data = CloneTextData(
                    categories = categories,
                    selectedCategoryId = selectedCategory?.categoryId ?: 0,
                    textModel = texts
                )
            )
        }
        Result.success(resp)
    } catch (e: Throwable) {
        // Any throw, including one from loadTextModel, is wrapped here rather than passed to the
        // collector.
        Result.failure(e)
    }
    this.emit(result)
}
