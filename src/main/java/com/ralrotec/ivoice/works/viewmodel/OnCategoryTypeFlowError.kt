/*
 * Publishes a failed state on the Result-keyed state flow, carrying the throwable's message, which
 * may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
internal suspend fun RepositoryViewModel.onCategoryTypeFlowError(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failed(e.message)
}
