/*
 * Submits a video synthesis task for a template and emits the outcome, wrapped in Result, to the
 * collector. A non-zero code posts a failure to eventFlow. Success posts the processing count,
 * starts a pricing refresh and refreshes the synthesis state on Main. Exceptions from the call are
 * caught by runCatching and emitted instead of thrown.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest
import fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse
import androidx.lifecycle.viewModelScope
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.getResponseMessage
import copywriting.GenerateVoiceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository2

/** 提交模板视频合成任务，并刷新免费首次定价配置。 */
internal suspend fun FlowCollector<Result<ITResponse<AfflatusTemplateSubmitTaskResponse>>>.synthesizeVideoFlow(
    model: GenerateVideoViewModel,
    template: AfflatusTemplateModel,
    officialTimbreId: Long,
    characterId: Long?,
    characterType: String?,
) {
    emit(runCatching {
        val resp = model.taskClientOf().submitTaskV2(
            AfflatusSubmitTaskRequest(
                template.id,
                officialTimbreId,
                characterId,
                characterType
            )
        )
        if (resp.code != 0) {
            // No exception is thrown here, so the collector still receives a successful Result
            // that holds the error response.
            model.eventFlow.value = Repository2.failure(resp.getResponseMessage())
        } else {
            val data = resp.data
            model.eventFlow.value = Repository2.success(
                GenerateVoiceModel(0L, inProgressTaskCount = data?.processingWorkCount)
            )
            FreeFirstPricingConfigRefresher.refreshIfNeeded(
                scope = model.viewModelScope,
                pricingCode = "AFFLATUS_TEMPLATE"
            )
            // Only refreshSynthesizeVideoState runs on Main. The response is returned after
            // switching back.
            withContext(Dispatchers.Main) {
                model.refreshSynthesizeVideoState()
            }
        }
        resp
    })
}
