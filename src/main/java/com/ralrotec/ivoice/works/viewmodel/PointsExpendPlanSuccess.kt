/*
 * Emits a success wrapping the given data, null included, on the Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitPointsExpendPlanSuccess(data: Any?) {
    sharedFlowOf(Result::class.java).emit(Repository.success(data))
}
