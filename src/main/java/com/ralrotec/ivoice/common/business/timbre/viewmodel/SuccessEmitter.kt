/*
 * Emits a success state wrapping data of any type on the Pair-keyed shared flow, suspending until
 * the emit returns.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Pair
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitSuccessState(data: Any) {
    getSharedFlow(Pair::class.java).emit(Repository2.success(data))
}
