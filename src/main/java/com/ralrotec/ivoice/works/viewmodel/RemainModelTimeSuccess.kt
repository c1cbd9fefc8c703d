/*
 * Emits the given Result, wrapped as success, on the view model's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitRemainModelTimeSuccess(data: Result<*>) {
    getSharedFlow(Result::class.java).emit(Repository.success(data))
}
