/*
 * Fetches the user's timbre characters through the view model, passing true and the caller's
 * redeemed-exclusion flag, and emits that single result to the flow collector; a private inline
 * overload does the same fetch-and-emit for collectors of Any?.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取并发射用户音色
 */
suspend fun FlowCollector<Any>.emitUserCharacters(
    model: CommonTimbreDataManagerViewModel,
    excludeRedeemedCharacters: Boolean,
) {
    val userCharacters = model.getUserTimbreCharactersAllPages(
        true,
        excludeRedeemed = excludeRedeemedCharacters
    )
    emit(userCharacters)
}

// The second parameter of getUserTimbreCharactersAllPages keeps its default value.
private suspend inline fun FlowCollector<Any?>.emit(model: CommonTimbreDataManagerViewModel, excludeRedeemedCharacters: Boolean) {
    emit(model.getUserTimbreCharactersAllPages(true, excludeRedeemedCharacters = excludeRedeemedCharacters))
}
