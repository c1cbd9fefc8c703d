package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

// Marks the state flow as loading when collection starts.
class RefreshHomeCharacterBannerCounts2(private val flowWithState: RepositoryViewModel) {
    /**
     * The collector is never emitted to, so downstream sees no value from this step.
     */
    suspend fun invoke(collector: FlowCollector<Unit>) {
        repository@ run {

            // The state flow is looked up by Unit::class.java.
            flowWithState.getStateFlow(Unit::class.java).value = Repository2.loading()
        };
    }
}
