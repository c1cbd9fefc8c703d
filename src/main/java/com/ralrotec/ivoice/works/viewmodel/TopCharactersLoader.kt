/*
 * Loads the top characters through the view model's character manager, publishes them on a state
 * flow and hands the outcome to a flow collector. The private class and the extension both wrap
 * the lookup in runCatching, set a success value, fall back to loading if anything throws, then
 * emit the Result. Failures therefore reach the collector as values rather than exceptions.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.Repository2

private class TopCharactersLoader(
  private val scope: CoroutineScope,
  private val model: GenerateWordsViewModel,
) {

  // Publishes the top characters to the state flow, then forwards the outcome to the collector.
  suspend operator fun invoke(collector: FlowCollector<Result<Unit>>) {
    val result = runCatching {
      (model.getCharacterManagerOf())
        ?.toggleCharacterFavorite(null, false)
        ?.second
        .let { result ->
          model.topCharactersFlow.value = Repository.success(result)
        }
    }
    // On failure the flow shows loading again, not a failure value.
    if (result.isFailure)
      model.topCharactersFlow.value = Repository.loading()

    collector.emit(result)
  }
}

/**
 * 加载置顶角色并发射结果
 */
internal suspend fun GenerateWordsViewModel.loadTopCharacters(collector: FlowCollector<Result<Unit>>) {
    val result = runCatching {
        val characterManagerOf = getCharacterManagerOf()
        val top = characterManagerOf?.getTop(null, false)
        // If the manager is null this stays null and is still published as success.
        val result = top?.second
        _topCharactersFlow.value = Repository2.success(result)
    }
    result.exceptionOrNull()?.let {
        _topCharactersFlow.value = Repository2.loading()
    }
    collector.emit(result)
}
