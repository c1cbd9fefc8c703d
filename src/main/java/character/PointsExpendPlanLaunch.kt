/*
 * Fetches the points expend plan for the required points, mirrors the outcome into the view
 * model's points plan state, then emits the wrapped Result to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.flow.FlowCollector
import character.PointsExpendPlan
import viewmodel.Repository2

internal suspend fun FlowCollector<Result<PointsExpendPlan>>.pointsExpendPlanLaunch(requiredPoints: Int, model: GenerateTemplateViewModel) {
    // runCatching turns any thrown error into a failed Result, so the collector receives either
    // outcome.
    runCatching { CommonMembershipAppLike.instance.getPointsExpendPlan(requiredPoints) }
        .onSuccess {
            model.pointsPlanState.value =
                Repository2.success(it)
        }.onFailure {
            CommonUtils.handleNetworkError(it)
            // On failure the plan state falls back to its default (loading) value
            model.pointsPlanState.value =
                Repository2.loading()
        }.let { emit(it) }
}
