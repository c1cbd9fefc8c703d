/*
 * Publishes the caught throwable's message as a failure on the state flow that the repository view
 * model returns for Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

//删除角色流操作错误
private suspend fun FlowCollector<Result<ITResponse<*>>>.deleteCharacterOnCatch(
    repository: RepositoryViewModel,
    it: Throwable
) {
    repository.getStateFlow(Result::class.java).value = Repository.failure(it.message)
}
