package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class RefreshBannerCounts7(private val flowWithShared: RepositoryViewModel) {
    // Wraps each collected value in a success state and emits it to the shared Unit flow.
    suspend operator fun invoke(value: Any?) {
        // Opening and closing tracer calls share id 2649; keep them paired around the emit.
        BlockTracer2.enter(2649)
        val data = Repository2.success(value)
        flowWithShared.getSharedFlow(Unit::class.java).emit(data)
        BlockTracer2.exit(2649)
    }
}
