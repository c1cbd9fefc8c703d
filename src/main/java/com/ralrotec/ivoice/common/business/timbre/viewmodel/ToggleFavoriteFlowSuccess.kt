/*
 * Emits a success holding the given value on the same Unit-keyed shared flow as the loading and
 * error helpers.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.toggleFavoriteFlowSuccess(any: Any?) {
    val repositoryFlow = getSharedFlow(Unit::class.java)
    repositoryFlow.emit(Repository2.success(any))
}
