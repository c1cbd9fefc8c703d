package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Runs when the flow starts and resets the state flow.
 */
class PointsExpendPlanStateLoading(private val viewModel: RepositoryViewModel) {

	suspend fun notify(collector: FlowCollector<*>) {
// Starting publishes a message-less failure, replacing any earlier success in the state.
this.viewModel.getStateFlow(Result::class.java).value = Repository.failure()
}
}
