/*
 * Runs one creation-character request for GenerateTemplateViewModel, writes the outcome into the
 * view model's characterState and then emits the raw Result to the caller's FlowCollector. The seq
 * given at construction is compared with viewModel.requestSeq only once the reply is in. An
 * overtaken request therefore changes no state but still emits. A thrown error becomes a failure
 * state built from CommonUtils.handleNetworkError.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.UiState

/**
 * 请求创作角色信息；仅当 seq 仍是最新请求时更新状态，结果始终发给 collector。
 */
class CreationCharacterInfoFlow(
    private val scope: CoroutineScope,
    private val viewModel: GenerateTemplateViewModel,
    private val characterId: Long,
    private val characterType: String,
    private val seq: Int,
    private val selectedTimbreId: Long?
) {
    suspend operator fun invoke(collector: FlowCollector<Result<GetCreationCharacterInfoResponse>>) {
        // Getting the client, sending the request and unwrapping all run inside runCatching, so a
        // throw at any of these steps ends up in result.
        val result = runCatching {
            val client = viewModel.getSynthesisClient()
            val request = GetCreationCharacterInfoRequest(characterId, characterType, null)
            val response = client.getCreationCharacterInfo(request)
            IdlRequestConfig.unwrapData(response)
        }
        if (result.isSuccess) {
            val response = result.getOrThrow()
            // E.g. built with seq 3 after requestSeq has become 4: the state is left alone.
            if (seq == viewModel.requestSeq) {
                val characterInfo = CreationCharacterHelper.createCharacterInfo(response, selectedTimbreId)
                // Null character info maps to failure.
                viewModel.characterState.value =
                    if (characterInfo == null) UiState.failure() else UiState.success(characterInfo)
            }
        }
        result.exceptionOrNull()?.let {
            if (seq == viewModel.requestSeq) {
                viewModel.characterState.value = UiState.failure(CommonUtils.handleNetworkError(it))
            }
        }
        collector.emit(result)
    }
}
