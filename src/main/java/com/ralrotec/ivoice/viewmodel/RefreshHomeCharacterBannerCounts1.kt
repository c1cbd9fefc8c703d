/*
 * Reads the repository's character counts, stores them as a success in characterCountsFlow, then
 * emits one Unit.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

class RefreshHomeCharacterBannerCounts1(private val scope: CoroutineScope, private val model: HomeCharacterLibraryHomeViewModel) {
    suspend fun invoke(collector: FlowCollector<Unit>) {
        repository@ run {
            val repository = model.repository

            // If this throws, neither the state update nor the emit happens.
            val r = repository.getHomeCharacterCounts();
            model.characterCountsFlow.value = Repository2.success(r)
        };
        collector.emit(Unit);
    }
}
