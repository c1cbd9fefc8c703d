package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.UiState

suspend fun GenerateWordsViewModel.collectCreationCharacterInfo(
    scope: CoroutineScope,
    flow: FlowCollector<Result<GetCreationCharacterInfoResponse>>,
    characterId: Long,
    characterType: String,
    selectedReadingTimbreId: Long?,
) {
    // userConfigId is always null on this path.
    creationCharacterInfo(scope, flow, characterId, characterType, null, selectedReadingTimbreId)
}

suspend fun GenerateWordsViewModel.creationCharacterInfo(
    scope: CoroutineScope,
    flow: FlowCollector<Result<GetCreationCharacterInfoResponse>>,
    characterId: Long,
    characterType: String,
    userConfigId: Long?,
    selectedReadingTimbreId: Long?,
) {

    // Selection state is set before flow.emit, and an exception thrown inside onSuccess or
    // onFailure escapes, so flow gets nothing.
    runCatching {
        val response = synthesisClient.getCreationCharacterInfo(
            GetCreationCharacterInfoRequest(
                characterId, characterType, userConfigId
            )
        )
        IdlRequestConfig.unwrapData(response)

    }.onSuccess { data ->
        val selectedCharacter = CreationCharacterHelper.createCharacterInfo(data, selectedReadingTimbreId)
        if (selectedCharacter == null) {
            // A response with no usable character leaves selection at loading, not failure.
            getSelectionFlow().value = UiState.loading()
        } else {
            selectCharacter(selectedCharacter)
        }
    }.onFailure {
        getSelectionFlow().value =
            UiState.failure(CommonUtils.handleNetworkError(it))
    }.let{
        // Emits the Result unchanged, so a failure carries the raw throwable, not the handled
        // message.
        flow.emit(it)
    }

}
