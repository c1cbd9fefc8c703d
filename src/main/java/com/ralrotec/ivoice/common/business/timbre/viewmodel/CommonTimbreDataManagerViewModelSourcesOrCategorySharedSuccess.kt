/*
 * Replaces the value of the Result-keyed state flow with a success wrapping the given data.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitSourcesOrCategorySuccess(data: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(data)
}
