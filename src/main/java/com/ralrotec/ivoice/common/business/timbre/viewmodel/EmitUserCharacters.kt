package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取并发射用户音色
 */
suspend fun FlowCollector<Any>.emitUserCharacters(
    model: CommonTimbreDataManagerViewModel,
    excludeRedeemedCharacters: Boolean,
) {
    // Nothing is emitted until this returns, and an exception here skips the emit.
    val userCharacters = model.getUserTimbreCharactersAllPages(
        true,
        excludeRedeemed = excludeRedeemedCharacters
    )
    emit(userCharacters)
}
