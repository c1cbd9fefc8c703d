/*
 * Sends an uploaded clip's audio URL and duration to the material check service and turns the
 * reply into view model state. Request errors, a non-zero response code or an empty payload all
 * end in notifyFlowFailed. On a usable reply, it builds check result data, using a default list
 * from SongMaterialCheckResultManager when the server sends no sub results. It then publishes
 * state 3 for status 2, publishes state 6 for status 0, or calls showNotPass for any other status.
 * The raw Result is emitted to the collector last, whatever the outcome.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.manager.SongMaterialCheckResultManager
import com.ralrotec.ivoice.utils.CommonUtils
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialRequest
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialResponse
import kotlinx.coroutines.flow.FlowCollector
import app.timbre.state.ImportedMaterialCheckState
import viewmodel.Repository

internal suspend fun FlowCollector<Result<ITResponse<*>>>.handleUploadSuccessQuickLaunch5(
    viewModel: ImportedMaterialCheckViewModel,
    audioUrl: String,
    durationSec: Int,
    importedMedia: ImportedMediaClipResult,
) {
    // Building the client and request sits inside runCatching with the call, so any exception from
    // those steps becomes a failed Result and is not thrown out of the function.
    val result = runCatching {
        val client = viewModel.getMaterialCheckClient()
        val request = CheckMaterialRequest(
            audioUrl,
            durationSec,
            viewModel.getApplyType(importedMedia.pageSceneMode)
        )
        client.checkMaterial(request)
    }
    if (result.isSuccess) {
        val response = result.getOrThrow()
        // Only code 0 counts as success. Any other code, like a null payload below, reports the
        // message taken from the response.
        if (response.code == 0) {
            val data = response.data as CheckMaterialResponse?
            if (data != null) {
                val sub = data.materialCheckResult
                // A null message becomes an empty string, and a missing list becomes an empty one
                // on the next line, so the fallback checks below only need to test for emptiness.
                val mapped = sub?.map { item ->
                    MaterialCheckSubResultData(item.status, item.message.orEmpty())
                }
                var list = mapped ?: emptyList()
                val status = data.checkResultStatus
                val reason = data.failReason
                // Without sub results from the server, fall back to the default list for the status
                when (status) {
                    2 -> {
                        if (list.isEmpty()) {
                            list = SongMaterialCheckResultManager.getWarningList()
                        }
                    }
                    3, 4 -> {
                        if (list.isEmpty()) {
                            list = SongMaterialCheckResultManager.getNotPassList()
                        }
                    }
                    else -> {
                        if (list.isEmpty()) {
                            list = SongMaterialCheckResultManager.getDetectingList()
                        }
                    }
                }
                val checkResultData = MaterialCheckResultData(status, reason, list)
                // The untouched importedMedia stays as importedMediaClipResult, while this copy
                // carries the uploaded URL, duration and server checkId as importSongResult.
                val copied = importedMedia.copy(
                    audioUrl = audioUrl,
                    durationSec = durationSec,
                    checkId = data.checkId
                )
                // Example: status 3 with no sub results gets the not-pass list above, then lands
                // in the else branch here, which stores those messages and calls showNotPass with
                // failReason.
                when (data.checkResultStatus) {
                    2 -> {
                        // Messages are stored in the manager before the state is published, so
                        // anything reacting to state 3 can already read them.
                        SongMaterialCheckResultManager.setMessagesFromResults(checkResultData.materialCheckResult.orEmpty())
                        viewModel.stateFlow.value = Repository.success(
                            ImportedMaterialCheckState(
                                state = 3,
                                importedMediaClipResult = importedMedia,
                                importSongResult = copied,
                                checkResultData = checkResultData,
                                notPassReason = data.failReason
                            )
                        )
                    }
                    0 -> {
                        // Status 0 does not update the manager's messages. If the server sent no
                        // sub results, its list is the detecting list chosen above.
                        viewModel.stateFlow.value = Repository.success(
                            ImportedMaterialCheckState(
                                state = 6,
                                importedMediaClipResult = importedMedia,
                                importSongResult = copied,
                                checkResultData = checkResultData
                            )
                        )
                    }
                    else -> {
                        SongMaterialCheckResultManager.setMessagesFromResults(checkResultData.materialCheckResult.orEmpty())
                        viewModel.showNotPass(importedMedia, data.failReason, checkResultData)
                    }
                }
            } else {
                viewModel.notifyFlowFailed(importedMedia, CommonUtils.getResponseMessage(response))
            }
        } else {
            viewModel.notifyFlowFailed(importedMedia, CommonUtils.getResponseMessage(response))
        }
    }
    // This runs only for a failed Result. If the exception has no message, it falls back to the
    // network error string.
    result.exceptionOrNull()?.let { error ->
        viewModel.notifyFlowFailed(
            importedMedia,
            error.message ?: ResourceUtils.getString(R.string.text_network_error_tip)
        )
    }
    // The Result is emitted after every state change above, so collectors also receive failures as
    // values.
    emit(result)
}
