package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

// Publishes the top characters to the view model's state, then emits the outcome.
suspend fun FlowCollector<Result<Unit>>.loadTopCharacters(viewModel: GenerateCoverSingViewModel) {
    runCatching {

        // A null characterManager or query result still publishes success, with null characters.
        val characters = viewModel.characterManager?.run {
            val data = queryCharactersByUserAndSubmit(null, true)
            data?.second
        }
        viewModel.stateFlow.value = Repository.success(characters)
    }.onFailure {
        viewModel.stateFlow.value = Repository.loading()
    }.let {
        // Emits the caught outcome; emit's own exceptions propagate.
        emit(it)
    }
}
