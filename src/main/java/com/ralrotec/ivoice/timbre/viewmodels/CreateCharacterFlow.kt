/*
 * Calls createCharacterV2 with a request built from the local result and the upload task, and
 * emits the outcome to the collector as one Result. runCatching turns any exception into a failure
 * Result, whether it comes from the call or from the handling that follows it. A zero code hands
 * the response to the view model on the main dispatcher, and any other code forwards an error
 * message instead. Both functions take this path with different request fields.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.CommonUtils
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun FlowCollector<Result<ITResponse<*>>>.createCharacterFlow(
    model: CloneCreateCharacterViewModel,
    data: CreateCharacterLocalResult,
    uploadTask: UploadTask
) {
    return emit(
        runCatching {
            // A null readTextId is sent as 0L, so a local result without a read text yields textId
            // = 0.
            model.readCharacterClient.createCharacterV2(
                CreateCharacterRequest(
                    sampleKey = data.aue,
                    textId = data.readTextId ?: 0L,
                    tag = uploadTask.tag,
                    type = data.source
                )
            ).also { resp ->
                // A non-zero code is reported, but the response is still emitted as the result
                if(resp.code != 0){
                    model.forwardError(CommonUtils.getResponseMessage(resp, default = ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003)))
                    // This leaves only the also block, so the main-thread handling is skipped
                    // while resp is still returned and emitted.
                    return@also
                }
                // onCreateCharacterResponse runs on the main dispatcher, and the flow resumes on
                // its own context after it returns.
                withContext(Dispatchers.Main){
                    model.onCreateCharacterResponse(resp)
                }
            }
        }
    )
}

internal suspend fun FlowCollector<Result<ITResponse<*>>>.emitCreateCharacterResult(
    scope: CoroutineScope,
    viewModel: CloneCreateCharacterViewModel,
    data: CreateCharacterLocalResult,
    uploadTask: UploadTask
) = emit(
    runCatching {
        // This is the same request logic, but view model members are reached through the
        // CloneCreateCharacterViewModel accessors, and a null readTextId becomes characterId 0.
        CloneCreateCharacterViewModel.readCharacterClient(viewModel).createCharacterV2(
            CreateCharacterRequest(
                timbreName = data.timbreName,
                characterId = (data.readTextId ?: 0L),
                taskId = uploadTask.tag,
                source = data.source
            )
        ).also { response ->
            // A non-zero code is reported as an error, yet the response is still emitted as a success
            if (response.code != 0) {
                CloneCreateCharacterViewModel.forwardError(
                    viewModel,
                    CommonUtils.getResponseMessage(
                        response,
                        defaultMessage = ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003)
                    )
                )
            } else {
                withContext(Dispatchers.Main) {
                    applyCreateCharacterResponse(response, viewModel)
                }
            }
        }
    }
)
