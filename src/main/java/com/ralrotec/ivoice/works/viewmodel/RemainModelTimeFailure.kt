/*
 * Emits a failed state holding the throwable's message on the view model's Result-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitRemainModelTimeFailure(t: Throwable) {
    getSharedFlow(Result::class.java).emit(Repository.failed(t.message))
}
