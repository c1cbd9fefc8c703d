package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Publishes a failure state carrying the message of the error caught from the flow.
internal class ConfirmCloneCreationErrorAction(private val repository: RepositoryViewModel) {
    /**
     * Throwable.message can be null, so the failure state may carry no message at all.
     */
    fun run(error: Throwable) {
        BlockTracer2.enter(5341)
        repository.getStateFlow(Result::class.java).value =
            Repository2.failure(error.message)
        BlockTracer2.exit(5341)
    }
}
