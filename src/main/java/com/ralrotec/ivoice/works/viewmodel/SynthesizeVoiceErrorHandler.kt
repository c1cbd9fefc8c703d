/*
 * Sets the Unit-keyed state flow to a failure carrying the throwable's message, which may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.handleSynthesizeVoiceError(throwable: Throwable) {
    BlockTracer2.enter(10826)
    getStateFlow(Unit::class.java).value =
        Repository2.failure(throwable.message)
    BlockTracer2.exit(10826)
}
