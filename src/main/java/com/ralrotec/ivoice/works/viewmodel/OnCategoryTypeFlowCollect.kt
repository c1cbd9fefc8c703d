/*
 * Publishes the collected value as a success state on the view model's state flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
internal suspend fun RepositoryViewModel.onCategoryTypeFlowCollect(value: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(value)
}
