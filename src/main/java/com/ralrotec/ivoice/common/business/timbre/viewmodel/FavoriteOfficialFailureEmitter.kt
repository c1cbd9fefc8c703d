/*
 * Emits a failure that holds the throwable's message on the Unit-keyed shared flow, suspending for
 * as long as emit does.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitFavoriteOfficialFailure(
    cause: Throwable,
) {
    getSharedFlow(Unit::class.java).emit(Repository2.failure(cause.message))
}
