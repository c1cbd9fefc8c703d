/*
 * Emits a success wrapping the given data, which may be null, on the Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSuccess(data: Any?) =
    getSharedFlow(Result::class.java).emit(Repository2.success(data))
