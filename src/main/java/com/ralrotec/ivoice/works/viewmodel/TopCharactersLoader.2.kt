package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import kotlinx.coroutines.flow.FlowCollector

/**
 * 加载置顶角色并发射结果
 */
internal suspend fun GenerateWordsViewModel.loadTopCharacters(collector: FlowCollector<Result<Unit>>) {
    val result = runCatching {
        val characterManagerOf = getCharacterManagerOf()
        val top = characterManagerOf?.getTop(null, false)
        val result = top?.second
        _topCharactersFlow.value = Repository2.success(result)
    }
    // On failure the flow goes back to loading, not failure, and the failed result is still
    // emitted.
    result.exceptionOrNull()?.let {
        _topCharactersFlow.value = Repository2.loading()
    }
    collector.emit(result)
}
