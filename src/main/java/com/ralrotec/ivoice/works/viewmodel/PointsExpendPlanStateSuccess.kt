package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * Publishes each emitted value as a success state.
 */
class PointsExpendPlanStateSuccess(private val viewModel: RepositoryViewModel) {

	suspend fun notify(value: Any?) {
// Null values are published as a success too, not a failure.
this.viewModel.getStateFlow(Result::class.java).value = Repository.success(value)
}
}
