/*
 * Marks the start of a flow by setting the repository's state flow keyed by Result's class to a
 * loading state, overwriting any earlier success or failure.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class FlowWithStateStartBlock(
    private val repository: RepositoryViewModel
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        BlockTracer2.enter(7314)
        repository.getStateFlow(Result::class.java).value = Repository.loading()
        BlockTracer2.exit(7314)
    }
}
