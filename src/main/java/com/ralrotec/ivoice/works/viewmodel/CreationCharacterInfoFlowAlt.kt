/*
 * Performs a single creation-character lookup for GenerateTemplateViewModel: the reply updates
 * characterState, and afterwards the raw Result is emitted to the FlowCollector. Whether state is
 * touched is decided when the reply lands, by checking the constructor's seq against
 * viewModel.requestSeq. A stale request still emits. A thrown error yields a failure state built
 * from CommonUtils.handleNetworkError.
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
class CreationCharacterInfoFlowAlt(
    private val scope: CoroutineScope,
    private val viewModel: GenerateTemplateViewModel,
    private val characterId: Long,
    private val characterType: String,
    private val seq: Int,
    private val selectedTimbreId: Long?
) {
    suspend operator fun invoke(collector: FlowCollector<Result<GetCreationCharacterInfoResponse>>) {
        // Any throw from the client lookup, the call or the unwrapping is captured in result
        // instead of escaping invoke.
        val result = runCatching {
            val client = viewModel.getSynthesisClient()
            val request = GetCreationCharacterInfoRequest(characterId, characterType, null)
            val response = client.getCreationCharacterInfo(request)
            IdlRequestConfig.unwrapData(response)
        }
        if (result.isSuccess) {
            val response = result.getOrThrow()
            // Example: seq 2 while requestSeq has moved to 5 means another request started since,
            // so only the emit below runs.
            if (seq == viewModel.requestSeq) {
                val characterInfo = CreationCharacterHelper.createCharacterInfo(response, selectedTimbreId)
                // A null helper result shows failure.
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
