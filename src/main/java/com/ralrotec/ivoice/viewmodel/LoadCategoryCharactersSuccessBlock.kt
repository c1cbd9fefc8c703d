/*
 * Stores the whole emitted Result, even when it is null or a failure, as a success state in the
 * repository's Result-keyed state flow.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class LoadCategoryCharactersSuccessBlock(private val repository: RepositoryViewModel) :
    suspend (Result<ITResponse<*>>?) -> Unit {
    override suspend operator fun invoke(
        value: Result<ITResponse<*>>?
    ) {
        repository.getStateFlow(Result::class.java).value = Repository2.success(value)
    }
}
