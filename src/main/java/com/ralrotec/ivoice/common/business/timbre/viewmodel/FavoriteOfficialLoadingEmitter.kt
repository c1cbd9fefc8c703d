/*
 * Emits a terminate value on the Unit-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitFavoriteOfficialTerminate() {
    getSharedFlow(Unit::class.java).emit(Repository2.terminate())
}
