package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Runs when the flow starts: resets the state bound to Result
fun RepositoryViewModel.pointsExpendPlanFlowWithState(): Unit {
    // Result::class.java is one class for every type argument, so all Result flows share this
    // state.
    stateOf(Result::class.java).value = Repository2.loading()
}
