package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

private class TopCharactersLoader(
  private val scope: CoroutineScope,
  private val model: GenerateWordsViewModel,
) {

  // Publishes the top characters to the state flow, then forwards the outcome to the collector.
  suspend operator fun invoke(collector: FlowCollector<Result<Unit>>) {
    // A missing manager, or a null second component, still publishes success with a null value.
    val result = runCatching {
      (model.getCharacterManagerOf())
        ?.toggleCharacterFavorite(null, false)
        ?.second
        .let { result ->
          model.topCharactersFlow.value = Repository.success(result)
        }
    }
    // On failure the state goes back to loading, not to an error; only the collector receives the
    // failure.
    if (result.isFailure)
      model.topCharactersFlow.value = Repository.loading()

    collector.emit(result)
  }
}
