/*
 * Emits a failure carrying the throwable's message on the repository's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitError(
    repository: RepositoryViewModel,
    e: Throwable
) = repository.getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
