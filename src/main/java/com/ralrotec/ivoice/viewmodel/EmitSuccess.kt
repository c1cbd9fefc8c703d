/*
 * Emits a success wrapping the data, which may be null, on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitSuccess(repository: RepositoryViewModel, data: Any?) = repository
    .getSharedFlow(Result::class.java)
    .emit(Repository2.success(data))
