/*
 * Runs one quick-synthesis request for the chosen timbre and emits its outcome into the given
 * FlowCollector as a Result. The request carries the timbre id, the leading text, source, noise
 * and the document name, with a null name sent as an empty string. A nonzero response code is
 * reported through a toast. Code 0 passes the trimmed text and the response to
 * updateSynthesisResult on the Main dispatcher.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

internal class QuickSynthesizeVoiceCollector(
    private val scope: CoroutineScope,
    private val textContent: StringBuilder,
    private val viewModel: GenerateWordsViewModel,
    private val timbre: TimbreModel,
    private val documentName: String?,
    private val source: Int,
    private val noise: Int
) {
    /**
     * Emits one value per call: success whenever the request returns, whatever its code, and
     * failure only if an exception is thrown inside runCatching.
     */
    suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        collector.emit(kotlin.runCatching<Unit> {
            // The request carries at most the first 200 characters of the text.
            val displayText = if (textContent.length > 200) textContent.substring(
                0,
                200
            ) else textContent.substring(
                0,
                textContent.length
            )
            viewModel.synthesisClient.quickSynthesizeVoice(
                QuickSynthesizeVoiceRequest(
                    timbre.id,
                    displayText,
                    source,
                    noise,
                    documentName ?: ""
                )
            ).also { response ->
                if (response.code != 0) {
                    // Negative codes show the generic network tip and positive ones show the
                    // server's text, so code -1 gives the tip and code 3 gives response.msg.
                    val msg = if (response.code < 0) {
                        ResourceUtils.getString(R.string.text_network_error_tip)
                    } else {
                        response.msg
                    }
                    // An empty message skips the toast, but the flow below is still set.
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(AppContextHolder.get(), msg)
                    }
                    viewModel.quickSynthesizeVoiceFlow.value = Repository.loading()
                } else {
                    withContext(Dispatchers.Main) {
                        updateSynthesisResult(viewModel, displayText, response)
                    }
                }
            }
        })
    }
}
