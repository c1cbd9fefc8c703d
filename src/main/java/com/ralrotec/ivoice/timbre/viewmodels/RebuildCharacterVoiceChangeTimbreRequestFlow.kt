/*
 * Calls the client to rebuild a character's voice-change timbre and shows a toast for a non-zero
 * response code, or with code -1 for an exception. It then clears the model's rebuilding flag and
 * emits the wrapped result to the collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.showServiceToast
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterVoiceChangeTimbreRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * 当前IP重建变声音色请求结果流转发函数
 * 请求重建变声音色，失败或返回码非0时提示，结束重建中状态后发出结果
 */
internal suspend fun rebuildCharacterVoiceChangeTimbreFlow(
    collector: FlowCollector<Result<ITResponse<*>>>,
    model: TimbreDetailViewModel,
    characterId: Long
) {
    // runCatching turns a thrown exception into a failed Result, so the toast, flag reset and emit
    // still run.
    runCatching {
        model.client.rebuildCharacterVoiceChangeTimbre(
            RebuildCharacterVoiceChangeTimbreRequest(characterId)
        )
    }.also { result ->
        try {
            if (result.isSuccess) {
                result.getOrThrow().let { response ->
                    if (response.code != 0) {
                        showServiceToast(response.code, response.msg)
                    }
                }
            }
            result.exceptionOrNull()?.let { e ->
                showServiceToast(-1, e.message ?: "")
            }
        } finally {
            // Done in finally, so a throwing toast call still clears the flag.
            model.isVoiceChangeRebuilding = false
        }
        collector.emit(result)
    }
}
