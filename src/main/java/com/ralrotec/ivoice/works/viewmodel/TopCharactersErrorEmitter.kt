package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class TopCharactersErrorEmitter(
  private val flowWithState: RepositoryViewModel,
) {
  suspend operator fun invoke(e: Throwable) {
    // Only the message is kept, and it may be null; the exception type and stack trace are lost.
    flowWithState.getStateFlow<Result<Any?>>().value = Repository.failure(e.message)
  }
}
