/*
 * Marks the view model's Result state flow as failed, carrying the throwable's message, and emits
 * nothing to the collector itself.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun FlowCollector<Result<ITResponse<*>>>.flowWithStateError(model: RepositoryViewModel, value: Throwable) {
    model.getStateFlow(Result::class.java).value = Repository2.failure(value.message)
}
