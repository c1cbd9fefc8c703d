package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import kotlinx.coroutines.flow.FlowCollector

// Selects the given category and loads its text into the state.
suspend fun CloneTimbreTextViewModel.loadCategoryTextAlt(collector: FlowCollector<Unit>, categoryId: Long) {
    val curState = getTextState().value.data
    val categories = curState?.categories ?: listOf()
    val aimCate = categories.find { it.categoryId == categoryId }
    // The current text model is passed along, and the fetch happens only for a matching category.
    val aimText = aimCate?.let { getTextSuspendOf(it.categoryId, getTextState().value.data?.curTextModel) }
    if (aimText != null) {
        getTextState().value = Repository(
            RepStatus.SUCCESS,
            CloneTextData(categories, aimCate?.categoryId ?: 0, aimText)
        )
    } else {
        // No text: keep the current data, select the category and clear the text
        getTextState().value = Repository(RepStatus.SUCCESS, getTextState().value.data?.copy()?.apply {
            // An id with no matching category is stored as 0, and an empty state stays null.
            curSelectedCategoryId = aimCate?.categoryId ?: 0
            curTextModel = null
        })
    }
    // Emits once after either branch has set the state.
    collector.emit(Unit)
}
