/*
 * Publishes the given result, possibly null, as a success status on the shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend inline fun RepositoryViewModel.emitSuccessStatus(result: Any?) {
    getSharedFlow(Any::class.java).emit(Repository.success(result))
}
