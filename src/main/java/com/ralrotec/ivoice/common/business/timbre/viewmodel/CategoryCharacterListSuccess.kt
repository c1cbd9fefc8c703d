/*
 * Publishes a success RequestState carrying data to the repository's Result-keyed state flow,
 * replacing its previous value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlin.Result
import viewmodel.RepositoryViewModel
import viewmodel.RequestState

suspend fun setSuccessState(repository: RepositoryViewModel, data: Any?) {
    repository.stateFlow(Result::class.java).value = RequestState.success(data)
}
