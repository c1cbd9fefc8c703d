package com.ralrotec.ivoice.works.viewmodel

import character.PointsExpendPlan
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Runs for each emitted value: wraps it as a success state
fun RepositoryViewModel.pointsExpendPlanFlowWithState(result: Result<PointsExpendPlan>): Unit {
    // The whole Result is wrapped, so a failed Result still becomes a success state.
    stateOf(Result::class.java).value = Repository2.success(result)
}
