/*
 * Reports a top-characters load error by replacing the view model's state-flow value with a
 * failure result that holds the error message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

internal class TopCharactersErrorEmitter(
  private val flowWithState: RepositoryViewModel,
) {
  suspend operator fun invoke(e: Throwable) {
    flowWithState.getStateFlow<Result<Any?>>().value = Repository.failure(e.message)
  }
}

/**
 * Unlike the class above, this extension emits the failure on the shared flow and builds it with
 * Repository2.
 */
internal suspend fun RepositoryViewModel.emitError(throwable: Throwable) {
    getSharedFlow<Result<*>>().emit(Repository2.failure(throwable.message))
}
