/*
 * Builds a reading-timbre request from the local result and the finished upload's tag, then calls
 * the client and emits the outcome. A non-zero code forwards an error message, and code zero
 * applies the result on the main dispatcher. Thrown exceptions are caught by runCatching and
 * emitted as a failure.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.getResponseMessage
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.ResourceUtils.getString

internal suspend fun FlowCollector<Result<ITResponse<*>>>.createReadingTimbreFlow(
    model: CloneCreateCharacterViewModel,
    data: CreateCharacterLocalResult,
    uploadTask: UploadTask
) {
    val result = kotlin.runCatching {
        val client = model.readCharacterClient()
        // A missing text id is sent as 0L.
        val textId = data.readTextId ?: 0L
        val request = CreateCharacterReadingTimbreRequest(
            data.aue,
            textId,
            uploadTask.tag,
            model.readSourceTimbreId(),
            data.source
        )
        val it = client.createReadingTimbreV2(request)
        if (it.code != 0) {
            model.forwardError(
                it.getResponseMessage(
                    defaultMessage = getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003)
                )
            )

        } else {
            //生成声音成功，保存数据
            withContext(Dispatchers.Main) {
                applyReadingTimbreResult(it, model)
            }
        }
        // Both branches return the response, so a server error code still emits a successful
        // Result.
        it
    }
    emit(result)
}
