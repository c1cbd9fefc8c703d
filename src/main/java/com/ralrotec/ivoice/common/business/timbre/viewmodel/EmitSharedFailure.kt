/*
 * Emits a failed Repository on the Pair-keyed shared flow, keeping only the throwable's message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSharedFailure(throwable: Throwable){
    getSharedFlow(Pair::class.java).emit(Repository.failed(errorMessage = throwable.message))
}
