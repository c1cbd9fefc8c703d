/*
 * Asks the view model's character client to create a reading timbre from the local result data,
 * the uploaded file's URL and the template id, then emits the response to the collector. Because
 * the call runs inside runCatching, a thrown exception reaches the collector as a failed Result
 * instead of propagating. A nonzero response code reports an error message to the view model,
 * while a zero code hands the response to CreateCharacterReadingTimbreUpdate on the Main
 * dispatcher.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.ResourceUtils as ResUtil

class CreateCharacterReadingTimbreRequestFlow(
        private val scope: CoroutineScope,
        private val viewModel: CloneCreateCharacterViewModel,
        private val data: CreateCharacterLocalResult,
        private val uploadTask: UploadTask,
) {
    suspend operator fun invoke(flowCollector: FlowCollector<Result<ITResponse<CreateCharacterReadingTimbreResponse>>>) {
        // Exceptions thrown by onCreateFailed or by the update step are also caught here and
        // emitted as a failure.
        flowCollector.emit(kotlin.runCatching {
            viewModel.userCharacterClient.createCharacterReadingTimbre(
                CreateCharacterReadingTimbreRequest(
                        data.audioEncoding,
                        data.readTextId ?: 0L,
                        uploadTask.fileUrl,
                        viewModel.templateId,
                        data.source
                )
            ).apply {
                if (code != 0) {
                    // A negative code gets the localized network error tip, and a positive code
                    // gets the server message or a fixed fallback when that message is empty.
                    val errorMsg = if (code < 0) {
                        ResUtil.getString(R.string.text_network_error_tip)
                    } else {
                        msg.ifEmpty { "克隆合成失败" }
                    }
                    viewModel.onCreateFailed(errorMsg)
                } else {
                    withContext(Dispatchers.Main) {
                        // The `this` passed here is the CoroutineScope from withContext, not the
                        // response, which is passed through this@apply.
                        CreateCharacterReadingTimbreUpdate(this@apply, viewModel).invoke(this)
                    }
                }
            }
        })
    }
}
