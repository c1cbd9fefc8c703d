package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * The data may be null and is wrapped as success unchanged.
 */
suspend fun RepositoryViewModel.emitSharedSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
