package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.d_2
import kotlinx.coroutines.flow.FlowCollector
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

class FlowWithStateErrorBlock(
    private val repository: RepositoryViewModel
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        d_2.h(7322)
        // Only error.message, which may be null, reaches the failed state; the throwable is not
        // rethrown here.
        repository
            .getStateFlow(Result::class.java)
            .value = Repository.factory.failed(error.message)
        d_2.k(7322)
    }
}
