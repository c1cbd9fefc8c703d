/*
 * Marks the start of a top-characters load by setting the view model's state flow to a loading
 * result.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class TopCharactersStartEmitter(
  private val flowWithState: RepositoryViewModel,
) {
  suspend operator fun invoke(collector: FlowCollector<Result<Unit>>) {
    flowWithState.getStateFlow<Result<Any?>>().value = Repository.loading()
  }
}
