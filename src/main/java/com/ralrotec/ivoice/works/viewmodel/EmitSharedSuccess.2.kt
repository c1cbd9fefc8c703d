package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Shared-flow counterpart of emitStateSuccess, under the same key as emitSharedLoading.
 */
suspend infix fun RepositoryViewModel.emitSharedSuccess(value: Any?) {
    getSharedFlow(Result::class.java).emit(Repository2.success(value))
}
