/*
 * Turns an error caught while a flow runs into a failed state, set on the repository's state flow
 * keyed by Result's class, replacing whatever it held.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class FlowWithStateErrorBlock(
    private val repository: RepositoryViewModel
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        BlockTracer2.enter(7322)
        repository
            .getStateFlow(Result::class.java)
            .value = Repository.failed(error.message)
        BlockTracer2.exit(7322)
    }
}
