package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import viewmodel.RepositoryViewModel
import viewmodel.UiState

private suspend fun RepositoryViewModel.pointsExpendPlanStateSuccess(value: Result<PointsExpendPlan?>) {
    // The whole Result is wrapped, including a failed one, not the unpacked plan.
    getStateFlow(Result::class.java).value = UiState.success(value)
}
