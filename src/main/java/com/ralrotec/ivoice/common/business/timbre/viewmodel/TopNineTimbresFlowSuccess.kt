/*
 * Wraps an untyped result as success in the Pair-keyed LiveData shared with the loading and
 * failure helpers.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitTopNineTimbresSuccess(result: Any) {
    getLiveData(Pair::class.java).value = RepositoryResult.success(result)
}
