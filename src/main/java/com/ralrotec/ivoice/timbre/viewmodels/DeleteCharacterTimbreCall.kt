/*
 * Deletes a character's timbre through the view model's client and reports the outcome twice: as
 * loading, then success or failure in the view model's mutable state, and as the raw Result
 * emitted to the collector. Only a response code of 0 counts as success; other codes and thrown
 * errors become failure states.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import jalrotra.CharacterTimbreDeleted
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import events.EventDispatcher
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteCharacterTimbreRequest
import kotlinx.coroutines.flow.FlowCollector
import results.TimbreDeleteSuccess
import viewmodel.RepositoryResult

internal suspend fun FlowCollector<Result<ITResponse<*>?>>.deleteCharacterTimbreCall(
    viewModel: VoiceCloneEditViewModel,
    timbreId: Long,
    characterId: Long,
) {
    // 发送加载状态
    viewModel.mutableState.value = RepositoryResult.loading()
    // runCatching turns a thrown request error into a failure Result, so the error is reported
    // instead of escaping the flow.
    val result = runCatching {
        viewModel.clientOf().deleteCharacterTimbre(
            DeleteCharacterTimbreRequest(timbreId, characterId)
        )
    }
    result.onSuccess { response ->
        if (response.code == 0) {
            // 删除成功
            viewModel.tryRemoveTimbre(timbreId)
            // 发送角色音色删除事件
            EventDispatcher.getDefault().post(CharacterTimbreDeleted(characterId))
            // Success is published only after the local removal and event, so observers see the
            // updated data.
            viewModel.mutableState.value = RepositoryResult.success(
                TimbreDeleteSuccess(timbreId)
            )
        } else {
            // 删除失败
            viewModel.mutableState.value = RepositoryResult.failure(response.msg)
            CommonUtils.getResponseMessage(response)
        }
    }
    result.onFailure { e ->
        viewModel.mutableState.value = RepositoryResult.failure(e.message)
        // 处理网络等错误
        CommonUtils.handleNetworkError(e)
    }
    // A nonzero response code is still emitted as a successful Result, so collectors must check
    // the code themselves.
    emit(result)
}
