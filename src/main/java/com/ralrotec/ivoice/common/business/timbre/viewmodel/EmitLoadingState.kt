/*
 * Emits a loading state on the shared flow obtained for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitLoading() {
    this.getSharedFlow(Result::class.java).emit(Repository.loading())
}
