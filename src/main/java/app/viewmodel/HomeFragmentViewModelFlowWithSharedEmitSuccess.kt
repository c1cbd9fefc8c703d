/*
 * Publishes a success wrapping the given value on the Unit-typed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

suspend fun RepositoryViewModel.emitSuccess(value: Any) {
    getSharedFlow(Unit::class.java)
        .emit(Repository.success(value))
}
