/*
 * Wraps the character service rename call so a collector gets its Result only after side effects
 * run: success with code 0 renames locally, posts CharacterModifiedEvent and stores RenameSuccess;
 * a nonzero code or an exception stores a failed state and shows a toast.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.utils.showServiceToast
import event.CharacterModifiedEvent
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterReadingTimbreRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

/**
 * Second launch path of the rename request; behaves the same as [renameReadingTimbreFlow].
 */
internal suspend fun FlowCollector<Result<*>>.renameReadingTimbreSecondFlow(
        viewModel: VoiceCloneEditViewModel,
        characterId: Long,
        readingTimbreId: Long,
        newName: String
) {
    viewModel.editActionFlow.value = Repository.pending()
    // runCatching turns an error thrown by the service call into a failed Result, so this step
    // does not end with that exception.
    val result = runCatching {
        viewModel.characterService.modifyCharacterReadingTimbre(
                ModifyCharacterReadingTimbreRequest(characterId, readingTimbreId, newName))
    }
    // apply returns the same Result, so the collector receives it unchanged after the branches
    // below have run.
    emit(result.apply {
        result
                .onSuccess {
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
