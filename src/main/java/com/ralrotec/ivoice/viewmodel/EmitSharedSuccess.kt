/*
 * Publishes a value as a success result on the Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSharedSuccess(value: Any) {
    getSharedFlow(Unit::class.java).emit(Repository.success(value))
}
