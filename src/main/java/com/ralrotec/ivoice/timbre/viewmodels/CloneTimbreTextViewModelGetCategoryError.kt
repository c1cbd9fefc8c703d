/*
 * Reports a failure by emitting a Repository built by failed from the exception message on the
 * shared flow obtained for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitCategoryError(exception: Throwable) =
    getSharedFlow(Result::class.java).emit(Repository.failed(exception.message))
