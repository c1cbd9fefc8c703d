package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// Publishes each emitted result of the confirm request as a success state.
internal class ConfirmCloneCreationSuccessAction(private val repository: RepositoryViewModel) {
    /**
     * A failed Result or a non-zero response code also arrives here as success, so readers must
     * inspect data.
     */
    fun run(data: Result<ITResponse<*>?>?) {
        BlockTracer2.enter(5337)
        repository.getStateFlow(Result::class.java).value = Repository2.success(data)
        BlockTracer2.exit(5337)
    }
}
