/*
 * Fetches the points expend plan for the required points and mirrors the outcome into the view
 * model's pointsExpendPlanState before emitting it, so any failure reaches the collector as a
 * failed Result rather than being thrown.
 */
package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

// Loads the points expend plan, publishes its state on the view model and emits the result
suspend fun FlowCollector<Result<PointsExpendPlan>>.pointsExpendPlanQuickLaunch(
    viewModel: GenerateWordsViewModel,
    requiredPoints: Int,
    isToast: Boolean
): Unit {
    val result = runCatching { CommonMembershipAppLike.getPointsExpendPlan(requiredPoints) }
    result.onSuccess { viewModel.pointsExpendPlanState.value = Repository2.success(it) }
    result.onFailure {
        if (isToast) {
            CommonUtils.showErrorToast(it)
        }
        // On failure, the state goes back to loading instead of holding an error, whether or not a
        // toast was shown.
        viewModel.pointsExpendPlanState.value = Repository2.loading()
    }
    emit(result)
}
