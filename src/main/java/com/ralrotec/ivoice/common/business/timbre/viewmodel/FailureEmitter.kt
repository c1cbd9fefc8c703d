/*
 * Emits a failure state holding the error's message, which may be null, on the Pair-keyed shared
 * flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitFailureState(e: Throwable) {
    getSharedFlow(Pair::class.java).emit(Repository2.failure(e.message))
}
