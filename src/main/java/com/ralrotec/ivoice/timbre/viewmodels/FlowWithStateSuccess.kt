/*
 * Writes success into the Result-keyed state flow: the extension wraps any data in RequestState,
 * while the top-level function wraps a response Result in Repository2.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlin.Result
import viewmodel.RequestState
import viewmodel.RepositoryViewModel
import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository2

internal fun RepositoryViewModel.flowWithStateSuccess(data: Any?) {
    getStateFlow(Result::class.java).value = RequestState.success(data)
}

internal suspend fun flowWithStateSuccess(model: RepositoryViewModel, value: Result<ITResponse<*>>) {
    model.getStateFlow(Result::class.java).value = Repository2.success(value)
}
