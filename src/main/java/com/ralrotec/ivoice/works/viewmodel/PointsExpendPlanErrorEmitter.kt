/*
 * Turns a thrown error's message into a failure result and emits it on the view model's shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class PointsExpendPlanErrorEmitter(
  private val flowWithShared: RepositoryViewModel,
) {
  suspend operator fun invoke(e: Throwable) {
    flowWithShared.getSharedFlow<Result<Any?>>().emit(
      Repository.failure(e.message),
    )
  }
}
