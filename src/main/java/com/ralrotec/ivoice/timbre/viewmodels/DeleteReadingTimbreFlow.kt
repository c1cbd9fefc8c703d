/*
 * Deletes one reading timbre of a character through the service client, mirrors the outcome into
 * editActionFlow and then hands the raw Result to the collector. Code 0 removes the timbre locally
 * and posts a CharacterModifiedEvent before publishing DeleteSuccess; any other code, or an
 * exception from the request, publishes a failed state and shows a service toast.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import org.greenrobot.eventbus.EventBus
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.showServiceToast
import event.CharacterModifiedEvent
import fm.lizhi.ralrotec.content.idl.character.request.DeleteReadingTimbreRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

suspend fun VoiceCloneEditViewModel.DeleteReadingTimbreFlow(collector: FlowCollector<Result<ITResponse<*>>>, characterId: Long, readingTimbreId: Long) {
    editActionFlow.value = Repository.loading()
    // Only the request is wrapped, so its exceptions reach onFailure instead of escaping this
    // function.
    val responseResult = runCatching {
        val response = serviceClient.deleteReadingTimbre(request = DeleteReadingTimbreRequest(characterId = characterId, readingTimbreId = readingTimbreId))
        response
    }
    responseResult.onSuccess { response ->
        if (response.code == 0) { // 成功
            removeTimbre(readingTimbreId)
            EventBus.getDefault().post(CharacterModifiedEvent(characterId = characterId)) // 发送通知
            editActionFlow.value = Repository.success(TimbreEditResult.DeleteSuccess(readingTimbreId = readingTimbreId))
        } else {
            editActionFlow.value = Repository.failed(errorMessage = response.msg)
            showServiceToast(code = response.code, msg = response.msg)
        }
    }
    responseResult.onFailure { throwable ->
        editActionFlow.value = Repository.failed(errorMessage = throwable.message)
        // A thrown exception carries no response code, so -1 is passed, and an empty message is
        // passed when the throwable has none.
        showServiceToast(code = -1, msg = throwable.message ?: "")
    }
    collector.emit(responseResult)
}
