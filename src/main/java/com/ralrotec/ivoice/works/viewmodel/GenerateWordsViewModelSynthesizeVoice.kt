/*
 * Handles a successful voice synthesis response for GenerateWordsViewModel. It logs the work id,
 * passes 0 to the rating helper and saves the chosen export settings for the text synthesis scene.
 * It then publishes a success state built from the response, enables EventFlags and posts an
 * EventRegistry on the default EventBus.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.SynthesisFormatPreferenceHelper
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.GenerateVoiceModel
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesisVoiceResponse
import viewmodel.Repository2
import org.greenrobot.eventbus.EventBus

internal fun GenerateWordsViewModel.applySynthesizeVoiceResponse(
    response: ITResponse<SynthesisVoiceResponse>,
    exportSetting: ExportSettingsModel
) {
    BlockTracer2.enter(11454)
    Logz.tag("GenerateWordsViewModel").i("synthesizeVoice success : ${response.data?.id ?: 0L}")
    RatingDialogHelper.handleRatingEvent(0)
    SynthesisFormatPreferenceHelper.saveExportSetting(
        AppContextHolder.getContext(),
        SynthesisFormatPreferenceHelper.Scene.TEXT_SYNTHESIS,
        exportSetting
    )
    // Each field has a fallback when response.data is null, so a success state is still published,
    // with id 0, status 0 and empty strings; processingWorkCount is passed through and may be
    // null.
    synthesizeStateFlow.value = Repository2.success(
        GenerateVoiceModel(
            id = response.data?.id ?: 0L,
            processingWorkCount = response.data?.processingWorkCount
        ).apply {
            this.status = response.data?.status ?: 0
            this.failReason = response.data?.failReason ?: ""
            this.estimatedRemainingTime = response.data?.estimatedRemainingTime ?: ""
            this.estimatedQueueTime = response.data?.estimatedQueueTime ?: ""
        }
    )
    // The flag is set before the post, so any subscriber that reads it while handling the event
    // sees it enabled.
    EventFlags.enabled = true
    EventBus.getDefault().post(EventRegistry())
    BlockTracer2.exit(11454)
}
