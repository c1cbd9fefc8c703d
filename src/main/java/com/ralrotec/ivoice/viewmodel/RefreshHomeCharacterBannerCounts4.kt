/*
 * Turns a caught throwable into a failure state on the view model's Unit state flow.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

// Publishes a caught error as a failure state.
class RefreshHomeCharacterBannerCounts4(private val flowWithState: RepositoryViewModel) {
    suspend fun invoke(collector: FlowCollector<Unit>, it: Throwable) {
        repository@ run {

            // Throwable.message can be null and is passed on as it is.
            flowWithState.getStateFlow(Unit::class.java).value = Repository2.failure(it.message);
        };
    }
}
