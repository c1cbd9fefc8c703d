/*
 * Sends a rename request for a timbre, setting the view model's state to loading and then to
 * success or failure before emitting the runCatching result. On a zero code it renames the timbre
 * locally and posts a character-changed event; a nonzero code shows the response message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import jalrotra.CharacterChangedEvent
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.handleNetworkError
import com.ralrotec.ivoice.utils.showResponseMessage
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.timbre.request.ModifyCharacterTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

internal suspend fun FlowCollector<Result<ITResponse<Void?>>>.modifyCharacterTimbreFlowSecond(
    scope: CoroutineScope,
    viewModel: VoiceCloneEditViewModel,
    timbreId: Long,
    newName: String,
    characterId: Long
) {
    viewModel.mutableState.value = Repository.loading()
    val result = scope.runCatching {
        viewModel.clientOf.modifyCharacterTimbre(ModifyCharacterTimbreRequest(timbreId, newName))
    }
    result.onSuccess {
        // Anything but code 0 is treated as a rejection even though no exception occurred.
        if (it.code == 0) {
            viewModel.renameTimbre(timbreId, newName)
            EventBus.getDefault().post(CharacterChangedEvent(characterId))
            viewModel.mutableState.value = Repository.success(TimbreOperationResult.RenameSuccess(timbreId, newName))
        } else {
            viewModel.mutableState.value = Repository.failure(it.msg)
            it.showResponseMessage()
        }
    }.onFailure {
        viewModel.mutableState.value = Repository.failure(it.message)
        handleNetworkError(it)
    }
    // Emitted on every path, after state already reflects the outcome.
    emit(result)
}
