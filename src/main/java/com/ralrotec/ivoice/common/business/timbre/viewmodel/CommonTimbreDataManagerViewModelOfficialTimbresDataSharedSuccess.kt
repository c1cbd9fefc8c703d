/*
 * Emits a success wrapping the given data into the shared flow keyed by the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitOfficialTimbresSuccess(data: Any?) {
    getLazySharedFlow(Pair::class.java).emit(Repository.success(data))
}
