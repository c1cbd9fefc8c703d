/*
 * Removes a character by id, tracks loading, success or failure in deleteResultState, notifies by
 * EventBus or toast, clears the in-progress flag, then emits the Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import org.greenrobot.eventbus.EventBus
import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import event.CharacterDeleteEvent
import com.ralrotec.ivoice.utils.showServiceToast
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun TimbreDetailViewModel.deleteCharacterIntoAlt(
    collector: FlowCollector<Result<ITResponse<*>>>,
    characterId: Long,
) {
    val result: Result<ITResponse<*>>
    try {
        deleteResultState.value = Repository.loading()
        // Exceptions are captured here instead of thrown, so the failure branch below handles
        // them.
        result = runCatching {
            client.deleteCharacter(DeleteCharacterRequest(characterId))
        }

        result.onSuccess {
            // A server reply with a non-zero code is still a successful Result, so only this check
            // catches it.
            if (it.code == 0) {
                EventBus.getDefault().post(CharacterDeleteEvent(characterId))
                deleteResultState.value = Repository.success(true)
            } else {
                deleteResultState.value = Repository.failed(it.msg)
                showServiceToast(it.code, it.msg)
            }
        }

        result.exceptionOrNull()?.let {
            deleteResultState.value = Repository.failed(it.message)
            // Thrown errors carry no service code, so -1 is passed and a null message becomes
            // empty.
            showServiceToast(-1, it.message ?: "")
        }
    } finally {
        setDeleteInProgress(false)
    }

    collector.emit(result)
}
