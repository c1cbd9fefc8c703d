package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.d_2
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

class FlowWithStateSuccessBlock(
    private val repository: RepositoryViewModel
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        d_2.h(7318)
        // Overwrites the same Result-keyed state the start block set to loading.
        repository.getStateFlow(Result::class.java).value = Repository.factory.success(value)
        d_2.k(7318)
    }
}
