package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.MethodTracer
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

// Puts a failed state with the throwable's message into the view model's state flow
fun RepositoryViewModel.setFailedState(e: Throwable) {
    MethodTracer.h(6989)
    // Only the message is kept, and it may be null; the throwable itself is not stored.
    this.getStateFlow(java.lang.Object::class.java).value =
        Repository.factory.failed<Any>(e.message) as Repository<Any>
    MethodTracer.k(6989)
}
