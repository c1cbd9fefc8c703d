/*
 * Repeats the rebuild request for a character's music cover timbre, wrapping the client's response
 * or any thrown error in a Result that is emitted once to the collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterMusicCoverTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<ITResponse<*>>>.collectRebuildCharacterMusicCoverTimbreRetry(
    scope: CoroutineScope,
    viewModel: TimbreDetailViewModel,
    characterId: Long
) {
    emit(
        try {
            kotlin.runCatching {
                val characterClient = viewModel.userCharacterClient
                val request = RebuildCharacterMusicCoverTimbreRequest(characterId)
                characterClient.rebuildCharacterMusicCoverTimbre(request)
            }.onSuccess {
                // Nonzero codes are reported to the user but the Result stays a success, so
                // collectors must check the code themselves.
                if (it.code != 0) {
                    CommonUtils.showResponseError(it)
                }
            }.onFailure {
                CommonUtils.handleNetworkError(it)
            }
        } finally {
            // Clears the preview loading flag whether the request succeeded or threw.
            viewModel.isPreviewEntryLoading = false
        }
    )
}
