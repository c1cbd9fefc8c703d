/*
 * Sets the Pair-keyed LiveData to loading, the same holder the success and failure helpers write.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryResult
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitTopNineTimbresLoading() {
    getLiveData(Pair::class.java).value = RepositoryResult.loading()
}
