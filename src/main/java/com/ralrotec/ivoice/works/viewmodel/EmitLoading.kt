/*
 * Emits a loading state on the shared flow the view model returns for Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitLoading() =
    getSharedFlow(Result::class.java).emit(Repository2.loading())
