/*
 * Sends a retry-clone-preview request for one character and material, rewrites the view model's
 * state flow to match the outcome, then emits the wrapped response. A zero response code moves the
 * state to the preview-processing stage and starts the preview timeout. Any other code records a
 * failed preview with the server message. A thrown exception only clears the retry loading flag.
 * Each branch copies the current data, or starts from a new CreateCharacterLocalResult when there
 * is none.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.ClonePreviewResultData
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.getResponseMessage
import fm.lizhi.ralrotec.content.idl.character.request.RetryClonePreviewRequest
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

internal suspend fun FlowCollector<Result<ITResponse<*>>>.retryClonePreviewCollect(
    viewModel: CloneCreateCharacterViewModel,
    characterId: Long,
    materialId: Long
) {
    val flow = viewModel.stateFlow
    val result = kotlin.runCatching {
        with(viewModel) {
            val scene = createScene()
            // The timbre id is read before the request so the failure branch can store it in the
            // failed preview result.
            val timbreId = forwardPreviewTimbreId(flow.value.data)
            val request = RetryClonePreviewRequest(characterId, materialId, timbreId, scene)
            val response = characterClient.retryClonePreview(request)
            // A code of 0 means only that the retry was accepted, so the stage becomes processing
            // rather than a finished preview.
            if (response.code == 0) {
                val data = flow.value.data
                val processing = (data?.copy() ?: CreateCharacterLocalResult()).apply {
                    uploadTask = null
                    retryClonePreviewLoading = false
                    this.characterId = characterId
                    this.materialId = materialId
                    flowStage = CloneCreationStage.PREVIEW_PROCESSING
                    previewResult = ClonePreviewResultData(-2)
                    createCharacterResult = null
                }
                flow.value = Repository2.success(processing)
                // The timeout is started only on this branch, after the processing state has been
                // published.
                viewModel.forwardPreviewTimeout(characterId, materialId)
            } else {
                val data = flow.value.data
                val failed = (data?.copy() ?: CreateCharacterLocalResult()).apply {
                    uploadTask = null
                    retryClonePreviewLoading = false
                    this.characterId = characterId
                    this.materialId = materialId
                    flowStage = CloneCreationStage.PREVIEW_FAILED
                    previewResult =
                        ClonePreviewResultData(3, previewTimbreId = timbreId, failReason = getResponseMessage(response))
                }
                flow.value = Repository2.success(failed)
            }
            // The response is the success value of runCatching, so a non-zero code also reaches
            // the caller as a successful Result.
            response
        }
    }
    // A thrown request only clears the retry loading flag
    if (result.isFailure) {
        val data = flow.value.data
        val cleared = (data?.copy() ?: CreateCharacterLocalResult()).apply {
            retryClonePreviewLoading = false
        }
        flow.value = Repository2.success(cleared)
    }
    // The Result is emitted in every case, so collectors must check isFailure rather than expect
    // an exception.
    emit(result)
}
