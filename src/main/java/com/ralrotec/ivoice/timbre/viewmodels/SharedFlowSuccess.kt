/*
 * Suspends to emit a success wrapping any value, null included, on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedSuccess(value: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(value))
}
