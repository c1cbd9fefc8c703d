/*
 * Builds a cold flow that, once collected, submits a synthesis task for a template and an official
 * timbre. It emits exactly one Result, wrapping either the response or any exception thrown by the
 * call.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

internal fun GenerateVideoViewModel.synthesizeVideoQuickLaunch(
    templateId: Long,
    officialTimbreId: Long,
) = flow<Result<ITResponse<*>?>> {
    val result = runCatching {
        val response = taskClient.submitTask(AfflatusSubmitTaskRequest(templateId, officialTimbreId))
        // A code of 0 posts an empty success, shows a toast, and then runs
        // synthesizeVideoCompletion on the main dispatcher.
        if (response.code == 0) {
            synthesizeVideoResult.value = Repository.success("")
            ToastUtils.showShort(AppContextHolder.getContext(), "正在合成，可在【作品】查看")
            withContext(Dispatchers.Main) {
                synthesizeVideoCompletion()
            }
        } else {
            // A negative code shows the network-error string, while a positive one shows the
            // server's msg; the toast appears only when the message is non-empty.
            val message = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            synthesizeVideoResult.value = Repository.error(message)
            if (!message.isNullOrEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), message)
            }
        }
        response
    }
    emit(result)
}
