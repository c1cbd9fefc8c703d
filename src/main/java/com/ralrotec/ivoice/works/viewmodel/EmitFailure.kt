/*
 * Emits a failure, carrying the throwable's possibly null message, on the Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitFailure(e: Throwable) =
    getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
