/*
 * Reports a failed favorite toggle by emitting the throwable's message as a failure on the
 * Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.toggleFavoriteFlowError(e: Throwable) {
    val repositoryFlow = getSharedFlow(Unit::class.java)
    repositoryFlow.emit(Repository2.failure<Unit>(e.message))
}
