/*
 * Looks up the shared delete flow, using the Result class as its key, and emits a loading state on
 * it. The success and failure emitters also use this lookup.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow
import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitDelete(): MutableSharedFlow<Repository<*>> =
    getSharedFlow(Result::class.java)

suspend fun RepositoryViewModel.emitDeleteLoading() =
    emitDelete().emit(Repository.loading<Any>())
