/*
 * Emits the given data as a success onto the view model's shared Result flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
