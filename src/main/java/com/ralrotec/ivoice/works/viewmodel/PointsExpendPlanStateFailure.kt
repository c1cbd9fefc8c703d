package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Publishes an error caught in the flow as a failure state with its message.
 */
class PointsExpendPlanStateFailure(private val viewModel: RepositoryViewModel) {

	suspend fun notify(collector: FlowCollector<*>, e: Throwable) {
// Only the message is kept; an exception without one gives a null-message failure.
this.viewModel.getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
}
