/*
 * Sets the view model's Result-keyed state flow to a loading state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
internal suspend fun RepositoryViewModel.onCategoryTypeFlowStart() {
    getStateFlow(Result::class.java).value = Repository.loading()
}
