package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Publishes the loading state for the confirm request when its flow starts.
internal class ConfirmCloneCreationLoadingAction(private val repository: RepositoryViewModel) {
    /**
     * Replaces whatever the Result state flow holds with loading; the previous value is not kept.
     */
    fun run() {
        BlockTracer2.enter(5333)
        repository.getStateFlow(Result::class.java).value = Repository2.loading()
        BlockTracer2.exit(5333)
    }
}
