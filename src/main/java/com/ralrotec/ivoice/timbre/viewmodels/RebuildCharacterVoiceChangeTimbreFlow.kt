/*
 * Asks the character client to rebuild one character's voice-change timbre, reports server error
 * codes or network failures to the user, turns singing off on the view model, then emits the
 * captured result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterVoiceChangeTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<ITResponse<*>>>.rebuildCharacterVoiceChangeTimbreFlow(
    viewModel: TimbreDetailViewModel,
    characterId: Long,
    scope: CoroutineScope,
) {
    // runCatching keeps a thrown call from escaping, so failures still reach the emit below.
    val result = kotlin.runCatching {
        viewModel.userCharacterClient.rebuildCharacterVoiceChangeTimbre(RebuildCharacterVoiceChangeTimbreRequest(characterId))
    }
    try {
        if (result.isSuccess) {
            val response = result.getOrThrow()
            // A non-zero code shows the server's message but is still emitted as success.
            if (response.code != 0) {
                CommonUtils.showResponseMessage(response)
            }
        }
        result.exceptionOrNull()?.let(CommonUtils::handleNetworkError)
    } finally {
        // Runs in finally so singing is disabled even if a message handler throws, though emit is
        // then skipped.
        viewModel.setSingEnabled(false)
    }
    emit(result)
}
