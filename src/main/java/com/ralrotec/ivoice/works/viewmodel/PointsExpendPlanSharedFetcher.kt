package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

/**
 * Loads the points expend plan, mirrors the outcome into the view model's state and emits it.
 */
class PointsExpendPlanSharedFetcher(
	private val scope: CoroutineScope,
	private val requiredPoints: Int,
	private val model: GenerateCoverSingViewModel
) {

	suspend fun getValue(collector: FlowCollector<Result<PointsExpendPlan>>) {
		// Every Throwable but cancellation is caught here, so one Result is always emitted and no
		// other exception reaches the flow.
		val result = try {
			Result.success(CommonMembershipAppLike.fetchPointsExpendPlan(requiredPoints))
		}catch (e: CancellationException){
			throw e
		}catch (e:Throwable){
            Result.failure(e)
		}
		result.onSuccess {
			model.pointsExpendState.value = Repository.success(it)
		}
		result.onFailure {
			CommonUtils.handleNetworkError(it)
			model.pointsExpendState.value = Repository.failure()
		}
		// Emitting comes after the state update, so the state already matches this result when
		// collectors receive it.
		collector.emit(result)
	}
}
