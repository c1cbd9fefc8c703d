package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

// Loads the points expend plan, publishes its state on the view model and emits the result to the collector
suspend fun GenerateWordsViewModel.pointsExpendPlanQuickLaunch(
    collector: FlowCollector<Result<PointsExpendPlan>>,
    requiredPoints: Int,
    isToast: Boolean
): Unit {
    // runCatching turns any exception from the call into a failed Result, so the collector
    // receives a value on both paths.
    val result = runCatching { CommonMembershipAppLike.getPointsExpendPlan(requiredPoints) }
    result.onSuccess { pointsExpendPlanState.value = Repository2.success(it) }
    result.onFailure {
        if (isToast) {
            CommonUtils.showErrorToast(it)
        }
        pointsExpendPlanState.value = Repository2.loading()
    }
    // Emitted last, so collectors see the state already updated.
    collector.emit(result)
}
