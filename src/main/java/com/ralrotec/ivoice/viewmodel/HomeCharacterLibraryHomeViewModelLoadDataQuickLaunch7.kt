/*
 * Pushes a success value carrying data into the Result shared flow.
 */
package com.ralrotec.ivoice.viewmodel

private suspend fun viewmodel.RepositoryViewModel.emitSuccessToShared(data: Any?) {
    this
        .getSharedFlow(Result::class.java)
        .emit(viewmodel.Repository.success(data))
}
