/*
 * Sets the Unit-keyed state flow to a failure without a message; the receiver collector is never
 * used.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun FlowCollector<Any?>.FavoriteOfficialFlowState(flowWithState: RepositoryViewModel) {
    flowWithState.getStateFlow(Unit::class.java).value = Repository2.failure()
}
