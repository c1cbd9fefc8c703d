package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Runs when the flow fails: publishes the error message
fun RepositoryViewModel.pointsExpendPlanFlowWithState(error: Throwable): Unit {
    // Throwable.message may be null, so the error state can carry no text.
    stateOf(Result::class.java).value = Repository2.error(error.message)
}
