package com.ralrotec.ivoice.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class RefreshBannerCounts8(private val flowWithShared: RepositoryViewModel) {
    // Turns an upstream failure into an error state carrying its message and emits it to the shared Unit flow.
    suspend operator fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
            // Tracer calls share id 2653 and must stay paired.
            BlockTracer2.enter(2653)
        // Throwable.message is nullable, so the error state may carry null.
        val data = Repository2.error<Unit>(error.message)
        flowWithShared.getSharedFlow(Unit::class.java).emit(data)
            BlockTracer2.exit(2653)
    }
}
