package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

// Emits a loading state to the shared flow when collection starts.
class RefreshHomeCharacterBannerCounts6(private val flowWithShared: RepositoryViewModel) {
    suspend fun invoke(collector: FlowCollector<Unit>) {
        repository@ run {
            // Nothing reaches the collector. Only subscribers of the shared flow keyed by Unit see
            // loading.
            flowWithShared.getSharedFlow(Unit::class.java).emit(Repository2.loading())
        };
    }
}
