package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.MethodTracer
import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

// Puts the loading state into the view model's state flow
fun RepositoryViewModel.showLoadingState() {
    MethodTracer.h(6981)
    // The cast lets a loading state be stored in the Object-typed flow.
    this.getStateFlow(java.lang.Object::class.java).value =
        Repository.factory.loading<Any>() as Repository<Any>
    MethodTracer.k(6981)
}
