/*
 * Records the submitted text, then publishes a success state on synthesisStateFlow built from the
 * quick-synthesis response.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import copywriting.GenerateVoiceModel
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceResponse
import viewmodel.Repository2

/**
 * 根据接口返回更新语音生成结果。
 */
private fun GenerateWordsViewModel.applyQuickSynthesizeResult(
    quickSynthesizeVoiceContent: String,
    response: ITResponse<QuickSynthesizeVoiceResponse>
) {
    recordSynthesizeContent(quickSynthesizeVoiceContent)
    // A null response.data still yields success, with id 0L, status 0 and empty strings for the
    // fail reason, remaining time and queue time in auxText1 to auxText3.
    synthesisStateFlow.value = Repository2.success(
        GenerateVoiceModel(id = response.data?.id ?: 0L).apply {
            status = response.data?.status ?: 0
            auxText1 = response.data?.failReason ?: ""
            auxText2 = response.data?.estimatedRemainingTime ?: ""
            auxText3 = response.data?.estimatedQueueTime ?: ""
        }
    )
}
