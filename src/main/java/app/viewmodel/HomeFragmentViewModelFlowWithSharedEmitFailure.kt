/*
 * Publishes a failure, holding only the throwable's message, on the Unit-typed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

suspend fun RepositoryViewModel.emitFailure(throwable: Throwable) {
    getSharedFlow(Unit::class.java)
        .emit(Repository.failed(throwable.message))
}
