package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Runs when the flow starts and resets the shared flow.
 */
class PointsExpendPlanSharedLoading(private val viewModel: RepositoryViewModel) {

	suspend fun notify(collector: FlowCollector<*>) {
// Each start emits a message-less failure, even after an earlier success was emitted.
this.viewModel.getSharedFlow(Result::class.java).emit(Repository.failure())
}
}
