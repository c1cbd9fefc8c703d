/*
 * Wraps any value in a success result and emits it on the view model's shared flow, suspending as
 * that flow's buffer requires.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class PointsExpendPlanSuccessEmitter(
  private val flowWithShared: RepositoryViewModel,
) {
  suspend operator fun invoke(value: Any?) {
    flowWithShared.getSharedFlow<Result<Any?>>().emit(
      Repository.success(value),
    )
  }
}
