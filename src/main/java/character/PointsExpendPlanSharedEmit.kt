/*
 * Wraps an already obtained plan Result as a success and emits it to the owner's shared flow
 * obtained for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

internal suspend fun pointsExpendPlanSharedEmit(sharedOwner: RepositoryViewModel, it: Result<PointsExpendPlan>) {
    sharedOwner.getSharedFlow(Result::class.java)
        .emit(Repository2.success(it))
}
