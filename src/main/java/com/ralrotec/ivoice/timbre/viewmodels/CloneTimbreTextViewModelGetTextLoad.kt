package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import kotlinx.coroutines.flow.FlowCollector

// Selects the given category and loads its text into the state.
suspend fun CloneTimbreTextViewModel.loadCategoryText(collector: FlowCollector<Unit>, categoryId: Long) {
    val curData = getTextState().value.data
    val categories = curData?.categories ?: listOf()
    val selectedCategory = categories.find { it.categoryId == categoryId }
    // Text is fetched only when the id matches a loaded category. An unknown id gives null and
    // takes the else branch.
    val categoryText = selectedCategory?.let { category ->
        getTextSuspendOf(category.categoryId, getTextState().value.data?.curTextModel)
    }
    // If the state holds no data, the category list is empty, no text is fetched, and the data
    // stays null.
    if (categoryText != null) {
        getTextState().value = Repository(
            RepStatus.SUCCESS,
            CloneTextData(categories, selectedCategory?.categoryId ?: 0, categoryText)
        )
    } else {
        // No text: keep the current data, select the category and clear the text
        getTextState().value = Repository(RepStatus.SUCCESS, getTextState().value.data?.copy()?.apply {
            // An id with no matching category is stored as 0.
            curSelectedCategoryId = selectedCategory?.categoryId ?: 0
            curTextModel = null
        })
    }
    // Runs after the state is set on either branch, so there is one emit per call.
    collector.emit(Unit)
}
