/*
 * Calls the reading-timbre creation endpoint for an uploaded recording and emits the outcome once
 * as a Result. A non-zero response code goes to the view model as an error, while code zero is
 * handled on the main dispatcher.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.getResponseMessage
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 创建朗读音色的流收集器
 *
 * 负责处理创建朗读音色API的调用和结果处理
 */
suspend fun FlowCollector<Result<ITResponse<*>>>.createReadingTimbreCollect(
    viewModel: CloneCreateCharacterViewModel,
    data: CreateCharacterLocalResult,
    task: UploadTask
) {
    // Any exception from the call or the response handling becomes a failed Result that is emitted
    // instead of thrown.
    val result = runCatching {
        val client = viewModel.readCharacterClient
        // A missing reading text id is sent as 0L.
        val resp = client.createReadingTimbreV2(
            CreateCharacterReadingTimbreRequest(
                readingTextId = data.readTextId ?: 0L,
                uploadTraceId = task.tag,
                sourceTimbreId = viewModel.readSourceTimbreId,
                name = data.source,
                aue = data.aue
            )
        )
        // The response is still returned below, so an error code yields a successful Result that
        // carries it.
        if (resp.code != 0) {
            viewModel.forwardError(
                resp.getResponseMessage(defaultMessage = ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003))
            )
        } else {
            withContext(Dispatchers.Main) {
                resp.handleReadingTimbreResponse(viewModel)
            }
        }
        resp
    }
    emit(result)
}
