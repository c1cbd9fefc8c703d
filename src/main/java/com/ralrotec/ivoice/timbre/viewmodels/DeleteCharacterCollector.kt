/*
 * Deletes one character on the server and reports the outcome three ways: through
 * deleteResultState, through a toast or a CharacterDeleteEvent, and by emitting the Result to the
 * collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import org.greenrobot.eventbus.EventBus
import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import event.CharacterDeleteEvent
import com.ralrotec.ivoice.utils.showServiceToast
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun TimbreDetailViewModel.deleteCharacterInto(
    collector: FlowCollector<Result<ITResponse<*>>>,
    characterId: Long,
) {
    val result: Result<ITResponse<*>>
    try {
        deleteResultState.value = Repository.loading()
        // runCatching turns any thrown error into a failure Result, so only one of the two blocks
        // below acts.
        result = runCatching {
            client.deleteCharacter(DeleteCharacterRequest(characterId))
        }

        result.onSuccess {
            // Only code 0 counts as deleted; a non-zero code fails the state, but the emitted
            // Result stays a success.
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
            showServiceToast(-1, it.message ?: "")
        }
    } finally {
        // This runs even if a state write or toast throws, and in that case nothing is emitted.
        setDeleteInProgress(false)
    }

    collector.emit(result)
}
