/*
 * Extension invoke on a FlowCollector that refreshes user timbre characters silently, then signals
 * completion by emitting Unit.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class OnPushRefreshSecondCollector(
    private val model: CommonTimbreDataManagerViewModel
) {
    suspend operator fun FlowCollector<Unit>.invoke() {
        model.refreshUserTimbreCharactersSilently()
        emit(Unit)
    }
}
