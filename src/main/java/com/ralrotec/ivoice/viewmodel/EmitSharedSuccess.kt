package com.ralrotec.ivoice.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * Wraps any value as a success on the Unit-keyed shared flow.
 */
private suspend fun RepositoryViewModel.emitSharedSuccess(value: Any) {
    getSharedFlow(Unit::class.java).emit(Repository.factory.success(value))
}
