/*
 * Sends a quick voice synthesis request for at most 200 characters of text and reports the outcome
 * to a flow collector. The request goes through the view model's synthesis client. A zero code
 * hands the truncated text and the response to an update step on the main dispatcher. Any other
 * code shows a toast message and resets the view model's quick-synthesis flow to loading. Each
 * call ends by emitting one Result, which is failed only when something inside the block threw.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import app.common.AppContextHolder
import app.common.ResourceUtils
import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceResponse
import kotlinx.coroutines.CoroutineScope
import synthesis.QuickSynthesisInfo

suspend inline fun FlowCollector<Result<Unit>>.quickSynthesizeVoiceResult(
    vm: GenerateWordsViewModel,
    textContent: StringBuilder,
    timbre: TimbreModel,
    documentName: String?,
    source: Int,
    noise: Int
) {
    // Example: a 250-character text is cut to its first 200 characters, while a 150-character text
    // is sent whole.
    var text = textContent.toString()
    // Only the first 200 characters are sent for synthesis
    text = if (text.length > 200) text.substring(
        0,
        200
    ) else text.substring(0, text.length)
    val result = runCatching<Unit> {
        // A null document name is sent as an empty string.
        val resp = vm.synthesisClient().quickSynthesizeVoice(
            QuickSynthesizeVoiceRequest(
                timbre.id,
                text,
                source,
                noise,
                documentName ?: ""
            )
        )
        if (resp.code == 0) {
            // The update gets the truncated text, not the full builder contents.
            withContext(Dispatchers.Main) {
                quickSynthesizeVoiceUpdate(vm, text, resp)
            }
        } else {
            // A negative code means the request did not reach the server
            val msg =
                if (resp.code < 0) ResourceUtils.getString(R.string.text_network_error_tip) else resp.msg
            // An empty server message shows no toast, but the flow is still reset below.
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), msg)
            }
            vm.quickSynthesizeVoiceFlow.value = Repository.loading()
        }
    }
    emit(result)
}

/**
 * Implements the suspend CoroutineScope receiver function type, so an instance can be passed
 * directly as a coroutine block. It records the sent text as lastTextContent and publishes a
 * success built from the response data. If the data is missing, the id and status become 0 and the
 * text fields become empty strings.
 */
private class QuickSynthesizeVoiceResult(
    private val viewModel: GenerateWordsViewModel,
    private val content: String,
    private val response: ITResponse<QuickSynthesizeVoiceResponse>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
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
