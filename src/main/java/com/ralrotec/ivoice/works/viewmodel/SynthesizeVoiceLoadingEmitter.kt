/*
 * Emits a loading value on the Unit-keyed shared flow, and that emit may suspend.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitSynthesizeVoiceLoading() {
    BlockTracer2.enter(10833)
    getSharedFlow(Unit::class.java).emit(Repository2.loading())
    BlockTracer2.exit(10833)
}
