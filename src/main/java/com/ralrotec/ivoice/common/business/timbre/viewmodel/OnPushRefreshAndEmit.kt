package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// Refreshes the view model's data, then emits a single Unit.
internal suspend fun FlowCollector<Unit>.emitAfterRefresh(viewModel: CommonTimbreDataManagerViewModel) {
    // The Unit is emitted only after this returns; if it throws, nothing is emitted.
    viewModel.dispatchRefreshUserTimbreCharacters()
    emit(Unit)
}
