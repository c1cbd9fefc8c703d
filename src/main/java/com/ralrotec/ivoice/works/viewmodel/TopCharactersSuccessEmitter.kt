/*
 * Publishes a loaded value by setting the view model's state flow to a success result that wraps
 * it.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class TopCharactersSuccessEmitter(
  private val flowWithState: RepositoryViewModel,
) {
  suspend operator fun invoke(value: Any?) {
    flowWithState.getStateFlow<Result<Any?>>().value = Repository.success(value)
  }
}
