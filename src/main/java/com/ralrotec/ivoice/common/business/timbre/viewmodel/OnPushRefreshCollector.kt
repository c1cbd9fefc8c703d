/*
 * Silently refreshes the user timbre characters, then emits Unit to the receiving flow collector.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 捕获到刷新列表的push，收到push刷新之后再刷新列表
 */
internal class OnPushRefreshCollector(
    private val model: CommonTimbreDataManagerViewModel
) {
    suspend operator fun FlowCollector<Unit>.invoke() {
        model.refreshUserTimbreCharactersSilently()
        // Emits only after the refresh call returns.
        emit(Unit)
    }
}
