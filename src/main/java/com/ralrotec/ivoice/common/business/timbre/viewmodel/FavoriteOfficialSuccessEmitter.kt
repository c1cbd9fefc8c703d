/*
 * Emits a success that wraps the given data, which may be null, on the Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitFavoriteOfficialSuccess(data: Any?) {
    getSharedFlow(Unit::class.java).emit(Repository2.success(data))
}
