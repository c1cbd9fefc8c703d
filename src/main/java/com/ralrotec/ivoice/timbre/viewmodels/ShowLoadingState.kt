package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Puts the loading state into the view model's state flow
fun RepositoryViewModel.showLoadingState() {
    BlockTracer2.enter(6981)
    // The cast lets a loading state be stored in the Object-typed flow.
    this.getStateFlow(java.lang.Object::class.java).value =
        Repository.loading<Any>() as Repository<Any>
    BlockTracer2.exit(6981)
}
