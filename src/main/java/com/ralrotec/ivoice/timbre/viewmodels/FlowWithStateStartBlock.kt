package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.d_2
import kotlinx.coroutines.flow.FlowCollector
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

class FlowWithStateStartBlock(
    private val repository: RepositoryViewModel
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        d_2.h(7314)
        // Only sets the Result-keyed state to loading; the collector is never given a value here.
        repository.getStateFlow(Result::class.java).value = Repository.factory.loading()
        d_2.k(7314)
    }
}
