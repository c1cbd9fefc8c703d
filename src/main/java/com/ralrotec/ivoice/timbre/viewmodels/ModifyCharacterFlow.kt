/*
 * Saves a character's edited name and avatar through the client. It reports the outcome in three
 * places: the UI state, the modify status and the flow collector. Saving is flagged before the
 * call, and every branch clears the flag before the result is emitted.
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

private suspend fun RoleEditViewModel.modifyCharacterFlow(
    collector: FlowCollector<Result<ITResponse<*>>>,
    characterId: Long,
    name: String,
    avatarUrl: String
) {
    uiState.value = uiState.value.copy(isSaving = true).refresh()
    modifyStatus.value = Repository2.loading()
    // runCatching captures any exception from the call, so failures reach onFailure and the emit
    // below still runs.
    val result = runCatching {
        client.modifyCharacter(
            ModifyCharacterRequest(characterId, name, avatarUrl)
        )
    }
    // A response with a non-zero code is still emitted as a successful Result.
    result.onSuccess { rsp ->
        if (rsp.code == 0) {
            // Only on code 0 are the edited values copied into the originals, so the saved values
            // become the new baseline.
            uiState.value = uiState.value.copy(
                originalName = uiState.value.editedName,
                originalAvatarUrl = uiState.value.editedAvatarUrl,
                error = null,
                isSaving = false
            ).refresh()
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
    // Runs on every path, so collectors must inspect the Result and the response code themselves.
    collector.emit(result)
}
