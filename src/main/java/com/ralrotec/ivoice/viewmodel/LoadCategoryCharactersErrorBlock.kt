/*
 * Writes a failure state holding the throwable's message, which may be null, into the repository's
 * state flow keyed by Result; the collector is ignored and nothing is emitted.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class LoadCategoryCharactersErrorBlock(private val repository: RepositoryViewModel) :
    suspend (FlowCollector<Result<ITResponse<*>>?>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Result<ITResponse<*>>?>,
        error: Throwable
    ) {
        repository.getStateFlow(Result::class.java).value = Repository2.failure(error.message)
    }
}
