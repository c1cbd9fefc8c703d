package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceResponse
import kotlinx.coroutines.CoroutineScope
import synthesis.QuickSynthesisInfo

private class QuickSynthesizeVoiceResult(
    private val viewModel: GenerateWordsViewModel,
    private val content: String,
    private val response: ITResponse<QuickSynthesizeVoiceResponse>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The text is stored before the result is published. A missing response body still
        // publishes success, with id 0, status 0 and empty strings.
        viewModel.lastTextContent = content
        viewModel.quickSynthesizeVoiceFlow.value = Repository.success(
            QuickSynthesisInfo(response.data?.id ?: 0).apply {
                status = response.data?.status ?: 0
                failReason = response.data?.failReason ?: ""
                estimatedRemainingTime = response.data?.estimatedRemainingTime ?: ""
                estimatedQueueTime = response.data?.estimatedQueueTime ?: ""
            },
        )
    }
}
