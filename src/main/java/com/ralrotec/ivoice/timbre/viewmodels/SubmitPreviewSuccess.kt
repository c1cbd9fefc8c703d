/*
 * Emits a success wrapping the given data on the shared Result flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.submitPreviewSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(data))
}
