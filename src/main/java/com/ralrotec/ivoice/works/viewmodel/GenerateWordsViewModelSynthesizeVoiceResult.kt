/*
 * Handles a successful voice-synthesis response: it logs the returned id, records a rating action,
 * then sets the view model's synthesize-voice flow to a success Result wrapping a SynthesisInfo.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.utils.RatingHelper
import com.dorvinia.cylavik.lzlogan.Logz
import entity.SynthesisInfo
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesisVoiceResponse
import viewmodel.Result

internal class GenerateWordsViewModelSynthesizeVoiceResult(
    private val response: ITResponse<SynthesisVoiceResponse>,
    private val model: GenerateWordsViewModel,
) {

    suspend operator fun invoke() {
        Logz.tag("GenerateWordsViewModel").i("synthesizeVoice success : ${response.data?.id ?: 0}")
        RatingHelper.onRatingAction(0)
        val synthesizeVoiceFlow = model.getSynthesizeVoiceFlow()
        // If response.data is null, the id and status default to 0, and the fail reason and both
        // time estimates default to empty strings.
        synthesizeVoiceFlow.value = Result.success(SynthesisInfo(response.data?.id ?: 0L).apply {
            setStatus(response.data?.status ?: 0)
            setFailReason(response.data?.failReason ?: "")
            setEstimatedRemainingTime(response.data?.estimatedRemainingTime ?: "")
            setEstimatedQueueTime(response.data?.estimatedQueueTime ?: "")
        })
    }

}
