/*
 * Sets the view model's Result state flow to a starting state without emitting anything: the
 * collector extension writes loading, while the private receiver overload writes pending.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun FlowCollector<Result<ITResponse<*>>>.flowWithStateStart(model: RepositoryViewModel) {
    model.getStateFlow(Result::class.java).value = Repository2.loading()
}

private fun RepositoryViewModel.flowWithStateStart() {
    getStateFlow(Result::class.java).value = Repository2.pending()
}
