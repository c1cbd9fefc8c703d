/*
 * Emits a Repository loading state onto the view model's shared flow keyed by the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitSharedLoading() {
    getSharedFlowResult(Result::class.java).emit(value = Repository.loading())
}
