package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits whatever the wrapper returns, because the collector accepts Any.
 */
internal suspend fun FlowCollector<Any>.emitOfficialTimbres(model: CommonTimbreDataManagerViewModel) {
    emit(model.fetchOfficialTimbreListWrapper())
}
