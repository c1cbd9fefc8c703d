package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

// Loads the top characters into the view model's state and emits whether that worked.
suspend fun FlowCollector<Result<Unit>>.emitTopCharacters(model: GenerateCoverSingViewModel) {
    val result = runCatching {
        val response = characterManagerOf(model)?.toggleCharacterFavorite(null, true)
        model.topCharacters.value = Repository2.success(response?.second)
        Unit
    }
    // Any thrown error, including one from the state update, resets the state to loading, while
    // the caller still receives the failure.
    if (result.exceptionOrNull() != null) {
        model.topCharacters.value = Repository2.loading()
    }
    emit(result)
}
