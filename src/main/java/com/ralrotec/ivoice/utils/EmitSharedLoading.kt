/*
 * Emits a loading Repository onto the shared flow that getSharedFlow returns for T's class.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.emitSharedLoading() =
    getSharedFlow(T::class.java).emit(Repository.loading())
