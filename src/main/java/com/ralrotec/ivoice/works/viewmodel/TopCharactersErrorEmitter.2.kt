package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Only the throwable's message is kept, so a null message emits a failure with null.
 */
internal suspend fun RepositoryViewModel.emitError(throwable: Throwable) {
    getSharedFlow<Result<*>>().emit(Repository2.failure(throwable.message))
}
