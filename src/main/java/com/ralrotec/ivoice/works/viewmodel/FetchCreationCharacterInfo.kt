/*
 * Requests character info for an id and type, and turns a good reply into a selected character
 * through CreationCharacterHelper. A failed call or unusable info sets selectionFlow to failure
 * instead. The raw Result goes to the collector in every case.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.sdk.network.unwrapData
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

/**
 * 根据接口返回更新当前选中音色并通知共享流。
 */
private suspend fun GenerateWordsViewModel.fetchCreationCharacterInfo(
    characterId: Long,
    characterType: String,
    selectedReadingTimbreId: Long?,
    collector: FlowCollector<Result<GetCreationCharacterInfoResponse?>>
) {
    // Exceptions from the request or from unwrapData become a failure Result here instead of being
    // thrown.
    val result = runCatching {
        getSynthesisClientOf().getCreationCharacterInfo(
            GetCreationCharacterInfoRequest(
                characterId,
                characterType,
                null
            )
        ).unwrapData()
    }
    result.onSuccess { response ->
        val characterInfo = CreationCharacterHelper.createCharacterInfo(response, selectedReadingTimbreId)
        // No usable character info puts the selection to failure.
        if (characterInfo == null) {
            selectionFlow.value = Repository2.failure()
        } else {
            selectCharacter(characterInfo)
        }
    }.onFailure {
        // Only call errors carry a cause, passed through handleNetworkError, while unusable info
        // fails with none.
        selectionFlow.value = Repository2.failure(
            com.ralrotec.ivoice.utils.CommonUtils.handleNetworkError(
                it
            )
        )
    }
    // This emits only after selectionFlow is set or selectCharacter returns.
    collector.emit(result)
}
