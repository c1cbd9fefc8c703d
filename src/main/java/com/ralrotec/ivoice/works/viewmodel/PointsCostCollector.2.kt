package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted state replaces membershipState, and nothing is accumulated.
 */
class PointsCostCollector(val viewModel: GenerateTemplateViewModel) : FlowCollector<PointsCostUiState> {
    override suspend fun emit(value: PointsCostUiState) {
        viewModel.membershipState.value = value
    }
}
