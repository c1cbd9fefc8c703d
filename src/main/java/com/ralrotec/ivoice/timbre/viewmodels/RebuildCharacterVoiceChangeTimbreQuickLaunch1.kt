/*
 * Submits a rebuild of this character's voice-change timbre through the model's client, sends
 * non-zero response codes and network errors to CommonUtils handlers, turns the model's sing flag
 * off, then emits the Result to the collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterVoiceChangeTimbreRequest
import kotlin.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class RebuildCharacterVoiceChangeTimbreQuickLaunch1(
    private val scope: CoroutineScope,
    private val model : TimbreDetailViewModel,
    private val characterId:Long
) {

//提交变声音色
    suspend fun invoke(flow: FlowCollector<Result<ITResponse<*>>> ) {
        val result = try {
            // runCatching turns a thrown call error into a failed Result instead of letting it
            // escape.
            val callResult = runCatching {
                val request =
                    RebuildCharacterVoiceChangeTimbreRequest(characterId)
                model.userCharacterClient.rebuildCharacterVoiceChangeTimbre(request)
            }
            if (callResult.isSuccess) {
                val data = callResult.getOrNull() as ITResponse
                if (data.code != 0) {
                    CommonUtils.handleResponseCode(data)
                }
            }
            // Set only when runCatching caught an error, so at most one of the two handlers runs.
            callResult.exceptionOrNull()?.run {
                CommonUtils.handleNetworkError(this)
            }
            callResult
        } finally {
            // Runs even if the cast or a handler throws, and in that case nothing is emitted.
            model.setSingEnabled(false)
        }
        flow.emit(result)
    }
}
