/*
 * Fetches the text for the chosen category, publishes it as a SUCCESS state, then signals the
 * collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.viewmodels.RepStatus
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

/**
 * 状态上报扩展
 */
suspend fun CloneTimbreTextViewModel.collectCloneText(collector: FlowCollector<Unit>, categoryId: Long) {
    val categories = stateFlow.value.data?.categories ?: emptyList()
    val category = categories.firstOrNull { it.id == categoryId }
    // The current text model goes to the fetch; an unknown category skips the fetch, so textModel
    // stays null.
    val textModel = category?.let { callGetTextSuspend(it.id, stateFlow.value.data?.curTextModel) }

    if (textModel != null) {
        stateFlow.value = Repository2(
            RepStatus.SUCCESS,
            CloneTextData(categories, category?.id ?: 0L, textModel)
        )
    } else {
        // With no text, this keeps the prior data, clears its text model and stores 0 when the
        // category is unknown.
        stateFlow.value = Repository2(
            RepStatus.SUCCESS,
            stateFlow.value.data?.copy()?.also { it.curSelectedCategoryId = category?.id ?: 0L }
                ?.also { it.curTextModel = null }
        )
    }
    collector.emit(Unit)
}
