package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
private class GetByTabSuccessBlock(private val flowWithState: RepositoryViewModel) :
    suspend (Result<ITResponse<*>>) -> Unit {
    override suspend operator fun invoke(value: Result<ITResponse<*>>) {
        // A failed Result is published as failure with its message; a successful one is stored
        // whole.
        flowWithState.getStateFlow(Result::class.java).value =
            if (value.isFailure) Repository.failed(value.exceptionOrNull()?.message) else Repository.success(value)
    }
}
