/*
 * Fetches a creation character's info through the view model's synthesis client and pushes it into
 * that view model's selection state, for both the cover-sing and the words view models. Each path
 * wraps the request in runCatching and builds character info from the response and the selected
 * timbre id. It then either selects that character or marks the selection state, and finally emits
 * the whole Result to the given collector. That way the collector sees failures as values rather
 * than as thrown exceptions.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.UiState

internal suspend inline fun FlowCollector<Result<GetCreationCharacterInfoResponse>>.collectCreationCharacterInfo(
    scope: CoroutineScope,
    viewModel: GenerateCoverSingViewModel,
    characterId: Long,
    characterType: String,
    selectedTimbreId: Long?
) {
    // Exceptions from the request or from unwrapData land in result instead of propagating, so
    // selection state is set before emit runs.
    val result = runCatching {
        IdlRequestConfig.unwrapData(
            viewModel.synthesisClient.getCreationCharacterInfo(
                GetCreationCharacterInfoRequest(characterId, characterType, null)
            )
        )
    }
    result.onSuccess { response ->
        val info = CreationCharacterHelper.createCharacterInfo(response, selectedTimbreId)
        // A response that yields no character info fails the selection.
        if (info == null) {
            viewModel.selectionState.value = Repository.failure()
        } else {
            viewModel.updateSelection(info)
        }
    }
    // The failure payload comes from CommonUtils.handleNetworkError rather than from the raw
    // throwable.
    result.exceptionOrNull()?.let { error ->
        viewModel.selectionState.value = Repository.failure(CommonUtils.handleNetworkError(error))
    }
    // The raw result is passed on to the collector as well
    emit(result)
}

/**
 * Passes a null userConfigId, so the request is sent without a user config.
 */
suspend fun GenerateWordsViewModel.collectCreationCharacterInfo(
    scope: CoroutineScope,
    flow: FlowCollector<Result<GetCreationCharacterInfoResponse>>,
    characterId: Long,
    characterType: String,
    selectedReadingTimbreId: Long?,
) {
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

    runCatching {
        val response = synthesisClient.getCreationCharacterInfo(
            GetCreationCharacterInfoRequest(
                characterId, characterType, userConfigId
            )
        )
        IdlRequestConfig.unwrapData(response)

    }.onSuccess { data ->
        val selectedCharacter = CreationCharacterHelper.createCharacterInfo(data, selectedReadingTimbreId)
        // A response that yields no character info leaves this selection flow in loading; only a
        // thrown error sets failure.
        if (selectedCharacter == null) {
            getSelectionFlow().value = UiState.loading()
        } else {
            selectCharacter(selectedCharacter)
        }
    }.onFailure {
        getSelectionFlow().value =
            UiState.failure(CommonUtils.handleNetworkError(it))
    }.let{
        flow.emit(it)
    }

}
