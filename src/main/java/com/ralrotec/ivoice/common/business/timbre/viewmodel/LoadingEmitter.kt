/*
 * Emits a loading state on the Pair-keyed shared flow that the failure and success emitters also
 * use.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitLoadingState() {
    getSharedFlow(Pair::class.java).emit(Repository2.loading())
}
