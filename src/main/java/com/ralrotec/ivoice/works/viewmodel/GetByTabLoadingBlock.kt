/*
 * Marks the start of a tab request by setting the view model's Result state flow to Repository's
 * loading state, and emits nothing to the collector it receives.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
private class GetByTabLoadingBlock(private val flowWithState: RepositoryViewModel) :
    suspend (FlowCollector<Result<ITResponse<*>>?>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>?>) {
        flowWithState.getStateFlow(Result::class.java).value = Repository.loading()
    }
}
