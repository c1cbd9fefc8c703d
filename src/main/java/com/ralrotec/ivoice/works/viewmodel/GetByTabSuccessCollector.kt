/*
 * Publishes a success state wrapping the given value on the view model's Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 成功状态
 */
private suspend fun RepositoryViewModel.emitSuccess(value: Any) {
    getSharedFlow(Result::class.java).emit(Repository.success(value))
}
