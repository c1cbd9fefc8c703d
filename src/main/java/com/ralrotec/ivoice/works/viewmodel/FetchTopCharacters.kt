/*
 * Publishes the top characters to topCharactersFlow and emits one Result when collected.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import kotlinx.coroutines.flow.flow

suspend fun GenerateCoverSingViewModel.fetchTopCharacters() = flow {
    val result = runCatching {
        // A null manager or result still publishes success holding null.
        topCharactersFlow.value =
                Repository.success(characterDataManager?.fetchCharacterDetail(null, true)?.second)
    }
    result.onFailure {
        topCharactersFlow.value = Repository.loading()
    }
    emit(result)
}
