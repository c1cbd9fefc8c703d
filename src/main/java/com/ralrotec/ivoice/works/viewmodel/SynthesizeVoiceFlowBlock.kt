/*
 * Sends one synthesis request and emits its outcome to the collecting flow. The request is built
 * from the timbre, the text, the source, the export settings, the document name and an optional
 * character. Any exception from the call or from handling the response is caught and emitted as a
 * failed Result. Otherwise a successful Result<Unit> is emitted, and the response code decides
 * what goes into the view model's synthesize state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import viewmodel.Repository2
import app.home.CreationCharacterInfoSelection
import copywriting.GenerateVoiceModel
import copywriting.StyleConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<Result<Unit>>.synthesizeVoiceFlowBlock(
    viewModel: GenerateWordsViewModel,
    timbreId: Long,
    textInvoke: () -> StringBuilder,
    source: Int,
    exportSetting: ExportSettingsModel,
    documentName: String?,
    characterSelection: CreationCharacterInfoSelection?,
    confirmedDuplicate: Boolean
) {
    // runCatching wraps both the request and the branching on its code, so a thrown exception
    // becomes a failed Result instead of ending the flow.
    emit(runCatching {
        val client = viewModel.synthesisClient
        // A null document name is sent as an empty string. Aspect ratio and resolved style are
        // sent only when format equals 1, and null otherwise. A character id of 0 or less is sent
        // as null.
        val response = client.synthesizeVoiceV2(
            SynthesizeVoiceRequest(
                timbreId,
                textInvoke().toString(),
                source,
                exportSetting.noiseType,
                documentName ?: "",
                exportSetting.aiAudioIdentification,
                exportSetting.format,
                if (exportSetting.format == 1) exportSetting.videoAspectRatio else null,
                if (exportSetting.format == 1) StyleConfig.resolveVideoStyle(
                    exportSetting.videoStyle,
                    ServiceConfig.isSpringActivityEnabled()
                ) else null,
                exportSetting.fileName,
                characterSelection?.getInfo()?.characterId?.takeIf { it > 0L },
                characterSelection?.getInfo()
                    ?.let { CreationCharacterHelper.getResponseTypeValue(it) },
                confirmedDuplicate,
                null,
                null
            )
        )
        when (response.code) {
            // Code 0 hands the response to the response handler, run on the main dispatcher.
            0 -> withContext(Dispatchers.Main) {
                synthesizeVoiceResponseHandler(response, exportSetting, viewModel)
            }

            // For this code, the failed state carries a GenerateVoiceModel holding the response
            // code as exceptionCode, plus the server message. Unlike other codes, no response
            // message is shown here.
            10200023 -> {
                viewModel.synthesizeStateFlow.value = Repository2(
                    RepStatus.FAILED,
                    data = GenerateVoiceModel(0L, exceptionCode = response.code),
                    msg = response.msg
                )
            }

            else -> {
                // Other codes show the server message and put the state to failure. The
                // emitted Result is still a success.
                CommonUtils.showResponseMessage(response)
                viewModel.synthesizeStateFlow.value = Repository2.failure()
            }
        }
    })
}
