/*
 * Pushes a loading state onto the view model's Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitLoadingState(viewModel: RepositoryViewModel) {
    viewModel.getSharedFlow(Result::class.java).emit(Repository2.loading())
}
