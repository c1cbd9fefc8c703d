package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import kotlinx.coroutines.flow.FlowCollector

internal class PointsCostCollector(
    private val outerThis: GenerateWordsViewModel,
) : FlowCollector<PointsCostUiState> {
    /**
     * Each state replaces the membership flow's value, so only the latest is kept.
     */
    override suspend fun emit(value: PointsCostUiState) {
        outerThis.getMembershipFlowOf().value = value
    }
}
