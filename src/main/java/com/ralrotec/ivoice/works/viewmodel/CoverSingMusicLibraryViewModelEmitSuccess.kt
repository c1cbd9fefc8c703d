/*
 * Wraps a possibly null result in Repository.success and emits it on the Result-keyed flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSuccess(result: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(result))
}
