/*
 * Emits Repository.failure with the throwable's message on the view model's Result-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitFailure(throwable: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failure(throwable.message))
}
