package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// The second parameter of getUserTimbreCharactersAllPages keeps its default value.
private suspend inline fun FlowCollector<Any?>.emit(model: CommonTimbreDataManagerViewModel, excludeRedeemedCharacters: Boolean) {
    // This resolves to FlowCollector's own one-argument emit, so the extension never calls itself.
    emit(model.getUserTimbreCharactersAllPages(true, excludeRedeemedCharacters = excludeRedeemedCharacters))
}
