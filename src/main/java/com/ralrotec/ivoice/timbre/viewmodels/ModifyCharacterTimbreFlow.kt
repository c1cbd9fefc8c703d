/*
 * Renames a character's timbre on the server, reporting through the view model's mutable state
 * (loading, then success or failure) and by emitting the runCatching result to the collector.
 * Success also renames the timbre locally and posts a character-changed event.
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

internal suspend fun FlowCollector<Result<ITResponse<Unit?>>>.modifyCharacterTimbreFlow(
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
        // A response that returns without throwing still fails unless its code is exactly 0.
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
    // The collector gets the Result only after the state flow already holds the outcome.
    emit(result)
}
