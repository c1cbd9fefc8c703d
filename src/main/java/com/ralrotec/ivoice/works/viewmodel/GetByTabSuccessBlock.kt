package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository
import viewmodel.RepositoryViewModel

@Suppress("UNCHECKED_CAST")
private class GetByTabSuccessBlock(private val flowWithState: RepositoryViewModel) :
    suspend (Result<ITResponse<*>>) -> Unit {
    override suspend operator fun invoke(value: Result<ITResponse<*>>) {
        // The whole Result is stored without unwrapping, so a failed Result passes through
        // unchanged.
        flowWithState.getStateFlow(Result::class.java).value = Repository.success(value)
    }
}
