/*
 * Sends a rebuild request for a character's music cover timbre, reports a failed call or a nonzero
 * reply code through a service toast, clears the model's rebuilding flag and emits the request's
 * outcome as a Result. The enter and exit calls share the id 7325.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.showServiceToast
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterMusicCoverTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class RebuildCoverTimbreBlock2(
    private val scope: CoroutineScope,
    private val model: TimbreDetailViewModel,
    private val characterId: Long
) : suspend (FlowCollector<Result<ITResponse<*>>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        BlockTracer2.enter(7325)
        // Exceptions from the request or the call are wrapped as Result.failure instead of
        // propagating.
        val response = try {
            val request = RebuildCharacterMusicCoverTimbreRequest(characterId)
            Result.success(TimbreDetailViewModel.clientOf(model).rebuildCharacterMusicCoverTimbre(request))
        } catch (e: Throwable) {
            Result.failure(e)
        }
        try {
            response.onSuccess {
                // Only a nonzero code is treated as a service error; the response itself still
                // counts as a success.
                if (it.code != 0) {
                    showServiceToast(it.code, it.msg)
                }
            }
            // A failure reports -1 with the error's message, or an empty string when it has none.
            response.exceptionOrNull()?.let { showServiceToast(-1, it.message.orEmpty()) }
        } catch (e: Throwable) {
            // The rebuilding flag is cleared on every path
            TimbreDetailViewModel.setMusicCoverRebuilding(model, false)
            BlockTracer2.exit(7325)
            throw e
        }
        // Cleared ahead of emit, so the flag is false by the time collectors handle the result.
        TimbreDetailViewModel.setMusicCoverRebuilding(model, false)
        collector.emit(response)
        BlockTracer2.exit(7325)
    }
}
