/*
 * Sends an imported clip's audio URL and duration to the material-check client and turns the reply
 * into an ImportedMaterialCheckState on the view model's stateFlow. A nonzero code, missing data
 * or a thrown exception goes to notifyFlowFailedFor instead. Status 0 sets phase 6, status 2 sets
 * phase 3 with the fail reason, and any other status goes to showNotPassFor. The raw Result is
 * emitted to the collector after the state work.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialRequest
import app.timbre.state.ImportedMaterialCheckState
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckResultData
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.manager.SongMaterialCheckResultManager
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

private suspend fun checkImportedMaterial(
    viewModel: ImportedMaterialCheckViewModel,
    collector: FlowCollector<Result<ITResponse<*>>>,
    audioUrl: String,
    durationSec: Int,
    importedMedia: ImportedMediaClipResult
) {
    // Only the network call is wrapped, so exceptions thrown by the handlers below are not caught
    // here.
    val result = runCatching {
        viewModel.getMaterialCheckClientFor().checkMaterial(
            req = CheckMaterialRequest(
                audioUrl = audioUrl,
                durationSec = durationSec,
                applyType = viewModel.getApplyTypeFor(importedMedia.pageSceneMode)
            )
        )
    }
    result.onSuccess { response ->
        if (response.code != 0 || response.data == null) {
            val errorMsg = CommonUtils.getResponseMessage(response)
            viewModel.notifyFlowFailedFor(importedMedia, errorMsg)
            return@onSuccess
        }
        val data = response.data!!
        // A null result list becomes empty, and a null message becomes an empty string.
        val materialCheckResultList = data.materialCheckResult?.map {
            MaterialCheckSubResultData(status = it.status, message = it.message ?: "")
        } ?: emptyList()
        val status = data.checkResultStatus
        val failReason = data.failReason
        // 如果 materialCheckResultList 为空，根据 status 设置默认结果
        val finalResultList = if (materialCheckResultList.isEmpty()) {
            // For example, an empty list with status 3 gets the not-pass list, while status 0 or 1
            // gets the detecting list.
            when (status) {
                2 -> SongMaterialCheckResultManager.getWarningList()
                3, 4 -> SongMaterialCheckResultManager.getNotPassList()
                else -> SongMaterialCheckResultManager.getDetectingList()
            }
        } else {
            materialCheckResultList
        }
        val checkResult = MaterialCheckResultData(
            status = status,
            failReason = failReason,
            materialCheckResult = finalResultList
        )
        

        // The state keeps the untouched importedMedia, and this copy carries the checked URL, the
        // duration and the server's checkId.
        val submitReadyResult = importedMedia.copy(
            audioUrl = audioUrl,
            durationSec = durationSec,
            checkId = data.checkId
        )
        if (status == 0) {
            viewModel.stateFlow.value = Repository.success(
                data = ImportedMaterialCheckState(
                    phase = 6,
                    importedMedia = importedMedia,
                    submitReadyResult = submitReadyResult,
                    materialCheckResult = checkResult
                )
            )
        } else {
            // The messages are stored before either branch below runs.
            SongMaterialCheckResultManager.setMessagesFromResults(checkResult.materialCheckResult ?: emptyList())
            when (status) {
                // Status 2 stays a success at phase 3, and every other nonzero status goes to
                // showNotPassFor.
                2 -> viewModel.stateFlow.value = Repository.success(
                    data = ImportedMaterialCheckState(
                        phase = 3,
                        importedMedia = importedMedia,
                        submitReadyResult = submitReadyResult,
                        materialCheckResult = checkResult,
                        failReason = failReason
                    )
                )
                else -> viewModel.showNotPassFor(importedMedia, failReason, checkResult)
            }
        }
    }.onFailure {
        // A thrown exception with no message falls back to the network error text.
        viewModel.notifyFlowFailedFor(
            importedMedia,
            it.message ?: ResourceUtils.getString(R.string.text_network_error_tip)
        )
    }
    collector.emit(result)
}
