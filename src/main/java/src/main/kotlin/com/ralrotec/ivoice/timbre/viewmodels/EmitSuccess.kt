/*
 * Wraps the given data in Repository.success and emits it on the view model's Result-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSuccess(data: Any) {
    getSharedFlow(Result::class.java).emit(Repository.success(data))
}
