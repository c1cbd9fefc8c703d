/*
 * Emits a failure that keeps only the throwable's message, which may be null, on the Result shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitPointsExpendPlanFailure(e: Throwable) {
    sharedFlowOf(Result::class.java).emit(Repository.failure(e.message))
}
