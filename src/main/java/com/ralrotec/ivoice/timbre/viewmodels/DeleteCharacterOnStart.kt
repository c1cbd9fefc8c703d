/*
 * Sets the repository's Result state flow to Repository.terminate() when the delete flow starts,
 * replacing any state left from an earlier run.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

//删除角色流操作开始
private suspend fun FlowCollector<Result<ITResponse<*>>>.deleteCharacterOnStart(repository: RepositoryViewModel) {
    repository.getStateFlow(Result::class.java).value = Repository.terminate()
}
