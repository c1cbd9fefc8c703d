/*
 * Pushes a loading value into the view model's Result shared flow.
 */
package com.ralrotec.ivoice.viewmodel

private suspend fun viewmodel.RepositoryViewModel.emitLoadingToShared() {
    this
        .getSharedFlow(Result::class.java)
        .emit(viewmodel.Repository.loading())
}
