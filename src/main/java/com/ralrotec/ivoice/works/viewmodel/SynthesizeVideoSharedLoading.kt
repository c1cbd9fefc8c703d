/*
 * Emits loading on the Result-keyed shared flow, so active collectors see it as an event.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun synthesizeVideoSharedLoading(viewModel: RepositoryViewModel) {
    viewModel.getSharedFlow(Result::class.java).emit(Repository2.loading())
}
