package com.ralrotec.ivoice.viewmodel

import app.viewmodel.RepositoryViewModel
import app.viewmodel.Repository

suspend fun RepositoryViewModel.emitSuccess(value: Any) {
    // Wraps value as a success on the same Unit-keyed shared flow.
    getSharedFlow(Unit::class.java)
        .emit(Repository.factory.success(value))
}
