/*
 * Emits a failure carrying only the throwable's message, which may be null, to the owner's shared
 * flow obtained for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import character.PointsExpendPlan
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

internal suspend fun FlowCollector<Result<PointsExpendPlan>>.pointsExpendPlanSharedError(sharedOwner: RepositoryViewModel, it: Throwable) {
    sharedOwner.getSharedFlow(Result::class.java)
        .emit(Repository2.failure(it.message))
}
