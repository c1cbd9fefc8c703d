/*
 * Adapts a flow collector into a sink for the view model's points-cost state, where each emitted
 * value replaces the previous one.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将组装后的积分展示状态写入 ViewModel。
 */
private class PointsCostCollector(
    private val model: GenerateCoverSingViewModel
) : FlowCollector<PointsCostUiState> {
    override suspend fun emit(value: PointsCostUiState) {
        model._pointsCostUiState.value = value
    }
}
