/*
 * Emits a loading state on the shared flow the view model keeps for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitCategoriesLoading() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
