/*
 * Sends a character's new name and avatar to the client and mirrors the result in the UI state,
 * the modify status and the collector. The loading status and the saving flag are set first. Each
 * outcome (success, a non-zero code, or an exception) then resets saving before the wrapped
 * response is emitted.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import jalrotra.CharacterModifiedEvent
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.handleResponseError
import com.ralrotec.ivoice.utils.handleThrowable
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

private suspend fun RoleEditViewModel.modifyCharacterFlowAlt(
    collector: FlowCollector<Result<ITResponse<*>>>,
    characterId: Long,
    name: String,
    avatarUrl: String
) {
    uiState.value = uiState.value.copy(isSaving = true).refresh()
    modifyStatus.value = Repository2.loading()
    // Any exception from the request is held in the Result instead of being thrown, which keeps
    // the final emit reachable.
    val result = runCatching {
        client.modifyCharacter(
            ModifyCharacterRequest(characterId, name, avatarUrl)
        )
    }
    // A response with a non-zero code is still emitted as a successful Result.
    result.onSuccess { rsp ->
        if (rsp.code == 0) {
            uiState.value = uiState.value.copy(
                originalName = uiState.value.editedName,
                originalAvatarUrl = uiState.value.editedAvatarUrl,
                error = null,
                isSaving = false
            ).refresh()
            // The event is posted only after the UI state already shows the saved values, and it
            // carries just the id.
            EventBus.getDefault().post(CharacterModifiedEvent(characterId))
            modifyStatus.value = Repository2.success(true)
        } else {
            uiState.value = uiState.value.copy(isSaving = false).refresh()
            modifyStatus.value = Repository2.failure(rsp.msg)
            handleResponseError(rsp)
        }
    }.onFailure { e ->
        uiState.value = uiState.value.copy(isSaving = false).refresh()
        modifyStatus.value = Repository2.failure(e.message)
        handleThrowable(e)
    }
    // A failed call is emitted too, as a failed Result.
    collector.emit(result)
}
