/*
 * Publishes a loading state on the view model's Unit-typed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Unit::class.java)
        .emit(Repository.loading())
}
