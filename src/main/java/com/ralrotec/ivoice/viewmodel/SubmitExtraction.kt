/*
 * Submits one extraction file, writes the returned record id or a failure reason onto the entity
 * and saves it, wrapping any thrown exception in the Result.
 */
package com.ralrotec.ivoice.viewmodel

import fm.lizhi.ralrotec.content.idl.extract.request.SubmitExtractionRequest
import fm.lizhi.ralrotec.content.idl.extract.response.SubmitExtractionResponse
import app.media.task.ExtractionFileEntity
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils

/**
 * Submits the extraction for [data], stores the returned record id or the failure
 * reason on it and persists it.
 */
suspend fun main(
    model: HomeExtractionFileViewModel,
    data: ExtractionFileEntity
): Result<ITResponse<*>> {
    // A throw from the request skips both the entity updates and updateDb.
    return runCatching {
        val client = model.extractClient
        val result = client.submitExtraction(
            SubmitExtractionRequest(
                data.isTxtType,
                data.uploadPath ?: "",
                data.fileName
            )
        )
        if (result.code == 0) {
            // A null response body yields record id 0.
            val taskId = (result.data as SubmitExtractionResponse?)?.textExtractionRecordId ?: 0L
            data.extractTaskId = taskId
            model.runStartExtractionRecord()

        } else {
            data.extractStatus = 3
            data.failReason = CommonUtils.getResponseMessage(result)
        }
        // Reached on both branches, so either outcome is persisted.
        BaseExtractionFileHelper.updateDb(data)
        result
    }
}
