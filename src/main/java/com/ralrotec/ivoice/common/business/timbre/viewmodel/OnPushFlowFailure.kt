/*
 * Publishes a failure carrying the throwable's message, which may be null, into the Unit-keyed
 * state flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class OnPushFlowFailure(private val flowWithState: RepositoryViewModel) {
    operator fun invoke(e: Throwable) {
        flowWithState.getStateFlow(Unit::class.java).value = Repository2.failure(e.message)
    }
}
