package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import character.PointsExpendPlan
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

/**
 * Only signals loading on the shared flow. The receiver collector itself emits nothing.
 */
internal suspend fun FlowCollector<Result<PointsExpendPlan>>.pointsExpendPlanSharedStart(sharedOwner: RepositoryViewModel) {
    // The shared flow is looked up by the type of the emitted values
    sharedOwner.getSharedFlow(Result::class.java)
        .emit(Repository2.loading())
}
