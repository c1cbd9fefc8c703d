/*
 * Sets the state flow keyed by the Result class to a loading marker.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitSourcesOrCategoryLoading() {
    getStateFlow(Result::class.java).value = Repository.loading()
}
