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
class PointsExpendPlanFetcher(
	private val scope: CoroutineScope,
	private val requiredPoints: Int,
	private val model: GenerateCoverSingViewModel
) {

	suspend fun getValue(collector: FlowCollector<Result<PointsExpendPlan>>) {
		// Any Throwable other than cancellation becomes a failure Result, so the collector gets exactly one value rather
		// than the flow ending in an exception.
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
		// The state is updated first, so it already matches this result when collectors see it.
		collector.emit(result)
	}
}
