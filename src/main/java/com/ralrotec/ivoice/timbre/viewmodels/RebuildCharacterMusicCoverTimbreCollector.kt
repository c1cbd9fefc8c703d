/*
 * Requests a rebuild of one character's music cover timbre through the view model's user character
 * client and emits the outcome, response or thrown error, as one Result to the collector.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterMusicCoverTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<ITResponse<*>>>.collectRebuildCharacterMusicCoverTimbre(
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
                // A nonzero code still emits as a success Result; the error is only shown to the
                // user here.
                if (it.code != 0) {
                    CommonUtils.showResponseError(it)
                }
            }.onFailure {
                CommonUtils.handleNetworkError(it)
            }
        } finally {
            // Evaluated before emit runs, so the loading flag is already false when collectors
            // receive the Result.
            viewModel.isPreviewEntryLoading = false
        }
    )
}
