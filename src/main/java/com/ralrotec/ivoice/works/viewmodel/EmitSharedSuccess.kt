/*
 * Wraps any value, null included, in a Repository success and emits it on the shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitSharedSuccess(value: Any?) {
    getSharedFlowResult(Result::class.java).emit(value = Repository.success(value))
}
