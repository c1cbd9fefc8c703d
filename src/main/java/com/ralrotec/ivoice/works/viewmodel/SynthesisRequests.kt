package com.ralrotec.ivoice.works.viewmodel

import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.GenerateVoiceModel
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient

/**
 * The two synthesis calls of the text-to-speech screen, in the forms GenerateWordsViewModel makes
 * them: the request is built from the screen's values, a failed response throws, and the task comes
 * back as the GenerateVoiceModel the screen tracks (its progress then arrives by push).
 */
internal suspend fun SynthesisIdlServiceClient.quickSynthesizeVoice(
    text: String,
    documentName: String?,
    timbreId: Long,
    source: Int,
    noise: Int,
): GenerateVoiceModel {
    val data = quickSynthesizeVoice(QuickSynthesizeVoiceRequest(timbreId, text, source, noise, documentName)).unwrapData()
    return GenerateVoiceModel(id = data.id ?: 0L).apply {
        status = data.status ?: 0
        auxText1 = data.failReason.orEmpty()
        auxText2 = data.estimatedRemainingTime.orEmpty()
        auxText3 = data.estimatedQueueTime.orEmpty()
    }
}

/** [confirmedDuplicate] is set when the user goes on after being told the same text is already being made. */
internal suspend fun SynthesisIdlServiceClient.synthesizeVoice(
    timbreId: Long,
    text: String,
    source: Int,
    settings: ExportSettingsModel,
    documentName: String?,
    selection: CreationCharacterInfoSelection,
    confirmedDuplicate: Boolean,
): GenerateVoiceModel {
    val request = SynthesizeVoiceRequest(
        timbreId,
        text,
        source,
        settings.noiseType,
        documentName,
        settings.aiAudioIdentification,
        settings.format,
        settings.videoAspectRatio,
        settings.videoStyle,
        settings.fileName,
        selection.info.characterId,
        selection.info.characterType,
        confirmedDuplicate,
        null,
        null,
    )
    val data = synthesizeVoice(request).unwrapData()
    return GenerateVoiceModel(id = data.id ?: 0L, inProgressTaskCount = data.processingWorkCount).apply {
        status = data.status ?: 0
        auxText1 = data.failReason.orEmpty()
        auxText2 = data.estimatedRemainingTime.orEmpty()
        auxText3 = data.estimatedQueueTime.orEmpty()
    }
}
