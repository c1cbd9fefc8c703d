/*
 * Emits a failure carrying only the throwable's message, possibly null, to the shared flow looked
 * up by the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend inline fun RepositoryViewModel.flowWithSharedFailure(e: Throwable) {
    getSharedFlow(Pair::class.java).emit(Repository2.failure(e.message))
}
