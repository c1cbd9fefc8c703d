package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Wraps the data, which may be null, in a success state and emits it.
 */
internal suspend fun RepositoryViewModel.emitSuccess(data: Any?) {
    getSharedFlow<Result<*>>().emit(Repository2.success(data))
}
