/*
 * Publishes each value a flow emits as a success state on the repository's state flow keyed by
 * Result's class, so the latest value replaces the previous state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class FlowWithStateSuccessBlock(
    private val repository: RepositoryViewModel
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        BlockTracer2.enter(7318)
        repository.getStateFlow(Result::class.java).value = Repository.success(value)
        BlockTracer2.exit(7318)
    }
}
