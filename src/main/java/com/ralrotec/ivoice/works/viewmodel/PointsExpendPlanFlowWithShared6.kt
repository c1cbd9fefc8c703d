package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Runs when the flow starts: emits a reset state on the shared flow bound to Result
suspend fun RepositoryViewModel.pointsExpendPlanFlowWithShared(): Unit {
    // Every Result type argument maps to this one shared flow, because they share one class.
    sharedFlowOf(Result::class.java).emit(Repository2.loading())
}
