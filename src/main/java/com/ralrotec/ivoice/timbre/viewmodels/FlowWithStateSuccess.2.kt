package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Shares the Result-keyed state flow with the start and error helpers.
 */
internal suspend fun flowWithStateSuccess(model: RepositoryViewModel, value: Result<ITResponse>) {
    model.getStateFlow<Result<ITResponse>>(Result::class.java).value = Repository2.success(value)
}
