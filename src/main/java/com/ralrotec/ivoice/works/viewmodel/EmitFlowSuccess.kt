/*
 * Publishes a success state wrapping the given data on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 成功
 */
internal suspend fun RepositoryViewModel.emitFlowSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.success(data))
}
