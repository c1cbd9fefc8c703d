/*
 * Reified T lets T::class.java pick the shared flow, which then receives a success Repository
 * wrapping data.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.emitSharedSuccess(data: Any?) =
    getSharedFlow(T::class.java).emit(Repository.success(data))
