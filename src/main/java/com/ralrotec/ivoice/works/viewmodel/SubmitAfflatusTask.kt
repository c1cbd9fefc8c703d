/*
 * Submits a template generation task and reports back two ways: eventFlow gets a failure message
 * for a non-zero code, or a success holding the in-progress task count. The collector gets the raw
 * response wrapped in a Result. Success also refreshes pricing and runs followSynthesizeVideo on
 * the main dispatcher.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest
import fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.membership.FreeFirstPricingConfigRefresher
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import copywriting.GenerateVoiceModel
import com.ralrotec.ivoice.utils.CommonUtils
import viewmodel.Repository2
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<Result<ITResponse<AfflatusTemplateSubmitTaskResponse>>>.submitAfflatusTask(
    scope: CoroutineScope,
    viewModel: GenerateVideoViewModel,
    template: AfflatusTemplateModel,
    officialTimbreId: Long,
    characterId: Long?,
    characterType: String?,
) {
    // An exception from the request or the later steps becomes a failed Result. A non-zero code is
    // not an exception, so the collector still receives a successful Result holding that response.
    emit(runCatching {
        val response = viewModel.taskClient.submitTaskV2(
            AfflatusSubmitTaskRequest(
                template.id,
                officialTimbreId,
                characterId,
                characterType
            )
        )
        if (response.code != 0) {
            viewModel.eventFlow.value = Repository2.failure(CommonUtils.getResponseMessage(response))
        } else {
            // inProgressTaskCount is null when the response carries no data.
            viewModel.eventFlow.value = Repository2.success(
                GenerateVoiceModel(0L, inProgressTaskCount = response.data?.processingWorkCount)
            )
            FreeFirstPricingConfigRefresher.refreshIfNeeded(viewModel.viewModelScope, "AFFLATUS_TEMPLATE")
            // The collector receives the response only after this call returns, so anything slow
            // here delays the emit.
            withContext(Dispatchers.Main) {
                followSynthesizeVideo(
                    prepareOnlyBeforeFollow = false,
                )
            }
        }
        response
    })
}
