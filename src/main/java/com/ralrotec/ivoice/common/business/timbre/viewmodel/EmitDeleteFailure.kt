/*
 * Emits a failure holding the throwable's message on the shared delete flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitDeleteFailure(throwable: Throwable) =
    emitDelete().emit(Repository.failure<Any>(throwable.message))
