/*
 * Sends a reading-timbre creation request built from the local result and the upload URL, then
 * emits the response to the collector as one Result.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.ResourceUtils
import kotlin.Result

/**
 * 朗读克隆：向服务端创建朗读音色，并把结果发给收集者
 */
private suspend fun FlowCollector<Result<ITResponse<*>>>.createReadingTimbre(
    model: CloneCreateCharacterViewModel,
    data: CreateCharacterLocalResult,
    uploadingTask: UploadTask
) = runCatching {
    // A missing readTextId is sent as 0L.
    val request = CreateCharacterReadingTimbreRequest(
        data.audioEncoding,
        data.readTextId ?: 0L,
        uploadingTask.url,
        model.characterId,
        data.source
    )

    model.userClient.createCharacterReadingTimbre(request)
}.mapCatching {
    if (it.code != 0) {
        // 负数错误码表示网络错误
        val errorMsg = when {
            // Negative codes show the localized network tip; positive codes show the server
            // message, or a fixed fallback text when that message is empty.
            it.code < 0 -> ResourceUtils.getString(R.string.text_network_error_tip)
            else -> it.msg.ifEmpty { "克隆合成失败" }
        }

        model.showError(errorMsg)
    } else withContext(Dispatchers.Main) { handleCreateReadingTimbreResponse(it, model) }

    // The response is emitted as a success whatever its code; only an exception from the request
    // or these branches gives a failed Result.
    it
}.let { emit(it) }
