/*
 * Sends a retry request for a clone voice preview through the view model's service and writes the
 * outcome back into its stateFlow as a successful Repository value. Each branch rebuilds the local
 * result from the current state data, or a new CreateCharacterLocalResult when that is null, then
 * assigns the whole object to the flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.utils.quickLaunch
import app.ClonePreviewResultData
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.character.request.RetryClonePreviewRequest
import viewmodel.Repository

/**
 * 重试克隆试听：接口成功后进入 processing 并开始超时检查；接口返回错误码时记为试听失败；请求异常时只关闭 loading。
 */
fun CloneCreateCharacterViewModel.retryClonePreview(
    characterId: Long,
    materialId: Long,
) {
    quickLaunch {
        runCatching {
            val storagePath = previewStoragePath
            // Read before the request so the failure result below can report the same preview
            // timbre ID that was sent.
            val previewTimbreId = forwardPreviewTimbreId(stateFlow.value.data)
            val response = service.retryClonePreview(
                RetryClonePreviewRequest(characterId, materialId, previewTimbreId, storagePath)
            )
            if (response.code == 0) {
                val s0 = stateFlow.value.data
                val s = s0?.copy() ?: CreateCharacterLocalResult()
                s.uploadTask = null
                s.retryClonePreviewLoading = false
                s.characterId = characterId
                s.materialId = materialId
                s.flowStage = CloneCreationStage.PREVIEW_PROCESSING
                s.previewResult = ClonePreviewResultData(status = -2)
                s.errorMessage = null
                stateFlow.value = Repository.success(s)
                // Runs only when the response code is 0, after the processing state has been
                // published.
                forwardPreviewTimeout(characterId, materialId)
            } else {
                val s0 = stateFlow.value.data
                val s = s0?.copy() ?: CreateCharacterLocalResult()
                s.uploadTask = null
                s.retryClonePreviewLoading = false
                s.characterId = characterId
                s.materialId = materialId
                s.flowStage = CloneCreationStage.PREVIEW_FAILED
                s.previewResult = ClonePreviewResultData(
                    status = 3,
                    previewTimbreId = previewTimbreId,
                    failReason = CommonUtils.errorMessage(response),
                )
                stateFlow.value = Repository.success(s)
            }
            response
        }.onFailure {
            // Also reached if forwardPreviewTimeout throws after the success state was set; stage,
            // preview result and upload task are left untouched here.
            val s0 = stateFlow.value.data
            val s = s0?.copy() ?: CreateCharacterLocalResult()
            s.retryClonePreviewLoading = false
            stateFlow.value = Repository.success(s)
        }
    }
}
