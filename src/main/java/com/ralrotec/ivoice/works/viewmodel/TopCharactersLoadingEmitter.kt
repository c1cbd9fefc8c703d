/*
 * Emits the Repository2.loading value into the view model's shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow<Result<*>>().emit(Repository2.loading<Unit>())
}
