/*
 * Wraps a points-plan fetch for the given required points as a flow body. The outcome first
 * updates GenerateTemplateViewModel's pointsPlanState and is then emitted to the collector as a
 * Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.handleNetworkError
import character.PointsExpendPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.UiState

private class PointsExpendPlanLaunch(
    private val scope: CoroutineScope,
    private val requiredPoints: Int,
    private val model: GenerateTemplateViewModel
) {
    // Fetches the plan, mirrors the outcome into the view model's state and emits the result.
    suspend fun invoke(collector: FlowCollector<Result<PointsExpendPlan?>>) {
        val result = runCatching(block = {
            CommonMembershipAppLike.fetchPage(requiredPoints)
        })
        result.onSuccess {
            model.pointsPlanState.value = UiState.success(it)
        }
        result.onFailure { e ->
            e.handleNetworkError()
            model.pointsPlanState.value = UiState.loading()
        }
        // The Result is emitted on success and on failure, so collectors receive errors as values
        // instead of exceptions.
        collector.emit(result)
    }
}
