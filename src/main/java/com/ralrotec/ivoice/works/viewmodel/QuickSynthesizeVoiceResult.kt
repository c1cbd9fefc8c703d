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

suspend inline fun FlowCollector<Result<Unit>>.quickSynthesizeVoiceResult(
    vm: GenerateWordsViewModel,
    textContent: StringBuilder,
    timbre: TimbreModel,
    documentName: String?,
    source: Int,
    noise: Int
) {
    // For example, 250 characters are cut to 200, and shorter text is sent unchanged.
    var text = textContent.toString()
    // Only the first 200 characters are sent for synthesis
    text = if (text.length > 200) text.substring(
        0,
        200
    ) else text.substring(0, text.length)
    // Exceptions from the request or the main-thread update become a failed Result instead of
    // propagating.
    val result = runCatching<Unit> {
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
            withContext(Dispatchers.Main) {
                quickSynthesizeVoiceUpdate(vm, text, resp)
            }
        } else {
            // A negative code means the request did not reach the server
            val msg =
                if (resp.code < 0) ResourceUtils.getString(R.string.text_network_error_tip) else resp.msg
            // An empty server message shows no toast.
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), msg)
            }
            // A rejected request resets the flow to loading, yet the emitted Result is still a
            // success.
            vm.quickSynthesizeVoiceFlow.value = Repository.loading()
        }
    }
    emit(result)
}
