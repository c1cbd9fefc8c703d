/*
 * Emits a success Repository wrapping data, which may be null, onto the shared flow chosen by T's
 * class.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.quickLaunchEmitSharedSuccess(data: Any?) =
    getSharedFlow(T::class.java).emit(Repository.success(data))
