/*
 * Posts a failed result to the Pair-keyed LiveData shared with the loading and success helpers.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitTopNineTimbresFailure(throwable: Throwable) {
    // Only the throwable's message is kept, and it may be null.
    getLiveData(Pair::class.java).value = RepositoryResult.failed(throwable.message)
}
