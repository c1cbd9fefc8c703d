/*
 * Emits a failure with no message on the same Result-keyed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitFailure(repository: RepositoryViewModel) = repository
    .getSharedFlow(Result::class.java)
    .emit(Repository2.failure())
