/*
 * Posts a failure holding the exception's message to the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitFailure(e: Throwable){
    getSharedFlow(Result::class.java).emit(Repository2.failure(e.message))
}
