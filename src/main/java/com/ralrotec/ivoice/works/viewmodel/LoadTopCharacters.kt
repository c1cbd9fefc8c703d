package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import kotlinx.coroutines.flow.FlowCollector

// Publishes the top characters; any failure resets the state to loading before the result is emitted.
private suspend fun GenerateCoverSingViewModel.loadTopCharacters(collector: FlowCollector<Result<Unit>?>) {
    val result = kotlin.runCatching {
        val dataManager = characterDataManager
        // A missing manager or detail gives success(null), not a failure.
        val data = dataManager?.fetchCharacterDetail(null, true)?.second
        topCharactersFlow.value = Repository.success(data)
    }
    if (result.isFailure) {
        topCharactersFlow.value = Repository.loading()
    }
    // Failures reach the caller as a value and are never rethrown here.
    collector.emit(result)
}
