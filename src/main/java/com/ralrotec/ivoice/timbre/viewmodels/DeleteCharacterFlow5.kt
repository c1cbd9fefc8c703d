/*
 * Runs the same delete sequence as deleteCharacterFlow1. It sets loading, calls deleteCharacter,
 * then either posts CharacterDeletedEvent and success(true) or publishes a failure. Finally it
 * disables say before emitting the Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import jalrotra.CharacterDeletedEvent
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import org.greenrobot.eventbus.EventBus
import kotlin.Result

/**
 * 删除角色流操作
 */
private suspend fun FlowCollector<Result<ITResponse<*>>>.deleteCharacterFlow5(
    viewModel: TimbreDetailViewModel,
    characterId: Long
) {
    val result = try {
        viewModel.sayFlow.value = Repository.loading()

        // runCatching wraps obtaining the client as well as the delete call, so a failure in
        // either step reaches onFailure rather than the caller.
        kotlin.runCatching {
            val client = viewModel.getUserCharacterClient()
            client.deleteCharacter(DeleteCharacterRequest(characterId))
        }.onSuccess { response ->
            if (response.code == 0) {
                // 发送声音删除事件
                EventBus.getDefault().post(CharacterDeletedEvent(characterId))
                viewModel.sayFlow.value = Repository.success(true)
            } else {
                viewModel.sayFlow.value = Repository.failure(response.msg)
                CommonUtils.handleResponseError(response)
            }
        }.onFailure { e ->
            viewModel.sayFlow.value = Repository.failure(e.message)
            CommonUtils.handleNetworkError(e)
        }
    } finally {
        viewModel.isSayEnabled = false
    }
    emit(result)
}
