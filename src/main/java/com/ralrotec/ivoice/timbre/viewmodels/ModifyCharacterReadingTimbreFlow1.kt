/*
 * Drives one rename round trip inside a flow builder: the edit state moves to pending, the service
 * call's outcome is captured rather than thrown, the matching branch updates local data and UI
 * state, and only then is the Result handed to the collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.utils.showServiceToast
import event.CharacterModifiedEvent
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterReadingTimbreRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

/**
 * Sends the rename request for a reading timbre, publishes the outcome to the edit state
 * and emits the raw result.
 */
internal suspend fun FlowCollector<Result<*>>.renameReadingTimbreFlow(
        viewModel: VoiceCloneEditViewModel,
        characterId: Long,
        readingTimbreId: Long,
        newName: String
) {
    // Set before the call so observers of the edit state see pending while the request is in
    // flight.
    viewModel.editActionFlow.value = Repository.pending()
    val result = runCatching {
        viewModel.characterService.modifyCharacterReadingTimbre(
                ModifyCharacterReadingTimbreRequest(characterId, readingTimbreId, newName))
    }
    emit(result.apply {
        result
                .onSuccess {
                    // Only code 0 counts as success; any other code leaves the stored name
                    // unchanged and reports the server message.
                    if (it.code == 0) {
                        viewModel.updateReadingTimbreName(readingTimbreId, newName)
                        EventBus.getDefault().post(CharacterModifiedEvent(characterId))
                        viewModel.editActionFlow.value = Repository.success(
                                TimbreEditResult.RenameSuccess(readingTimbreId, newName))
                    } else {
                        viewModel.editActionFlow.value = Repository.failed(it.msg)
                        showServiceToast(it.code, it.msg)
                    }
                }
                .onFailure {
                    viewModel.editActionFlow.value = Repository.failed(it.message)
                    showServiceToast(-1, it.message ?: "")
                }
    })
}
