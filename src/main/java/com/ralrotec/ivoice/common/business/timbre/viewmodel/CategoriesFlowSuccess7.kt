/*
 * Wraps the given result as a success and emits it on the shared flow kept for Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.emitCategoriesSuccess(value: Result<*>) {
    getSharedFlow(Result::class.java).emit(Repository.success(value))
}
