/*
 * Sets the repository view model's Unit state flow to loading; the collector passed to invoke is
 * not used.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class SynthesizeVoiceLoading(
    private val repositoryViewModel: RepositoryViewModel,
) {
    suspend fun invoke(collector: FlowCollector<Unit?>) {
        repositoryViewModel.getStateFlow(Unit::class.java).value = Repository2.loading()
    }
}
