package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import kotlinx.coroutines.flow.flow

suspend fun GenerateCoverSingViewModel.fetchTopCharacters() = flow {
    val result = runCatching {
        // A null characterDataManager yields success(null), not failure; only a thrown exception
        // resets to loading.
        topCharactersFlow.value =
                Repository.factory.success(characterDataManager?.fetchCharacterDetail(null, true)?.second)
    }
    result.onFailure {
        topCharactersFlow.value = Repository.factory.loading()
    }
    emit(result)
}
