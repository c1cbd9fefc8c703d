/*
 * Builds a cold flow that submits one character timbre preview and emits exactly one Result. A
 * QUEUE placeholder is stored first. On success the mapped response replaces it; otherwise the
 * placeholder is rewritten as FAILED. Nothing runs until the flow is collected.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.LogUtil
import app.timbre.state.SubmitPreviewResultLocalBean
import app.timbre.state.SubmitPreviewResultMapper
import com.dorvinia.cylavik.lzlogan.Logz
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbrePreviewRequest
import kotlinx.coroutines.CoroutineScope

fun TimbreDetailViewModel.submitPreviewFlow(scope: CoroutineScope, detail: CharacterDetailModel, timbreId: Long, avatarUrlUseInCaption: String, submitToken: Long, isMusicTimbre: Boolean): kotlinx.coroutines.flow.Flow<Result<Any?>> = kotlinx.coroutines.flow.flow {
    // The placeholder has workId 0 and is written before the request, so both failure branches can
    // copy it with FAILED status.
    val pending = this@submitPreviewFlow.updateSubmitPreviewStatic(
        SubmitPreviewResultLocalBean(
            characterId = detail.id,
            timbreId = timbreId,
            workId = 0,
            status = TimbreResourceStatus.QUEUE.code,
            avatarUrl = avatarUrlUseInCaption,
            submissionToken = submitToken
        )
    )
    val result = try {
        // The mode is SING for music timbres and READ otherwise.
        val payload = this@submitPreviewFlow.getCreationClientStatic().submitPreview(CharacterTimbrePreviewRequest(detail.id, detail.characterType, timbreId, if (isMusicTimbre) "SING" else "READ"))
        if (payload.code == 0) {
            val data = payload.data
            if (data != null) {
                val mapped = SubmitPreviewResultMapper.fromResponse(response = data, characterId = detail.id, timbreId = timbreId, avatarUrl = avatarUrlUseInCaption, submissionToken = submitToken)
                if (mapped != null) {
                    val bean = this@submitPreviewFlow.updateSubmitPreviewStatic(mapped)
                    // Only a positive workId is applied. A mapped bean with workId 0 is stored but
                    // not applied.
                    if (bean != null && bean.workId > 0) {
                        Logz.i("submitPreview workId: ${bean.workId}")
                        this@submitPreviewFlow.applyTimbreSubmission(bean)
                    }
                }
            }
            // Runs for every code-0 response, even when data is null or mapping returns null.
            this@submitPreviewFlow.refreshCreationConfig()
            EventBus.getDefault().post(EventRegistry())
        } else {
            CommonUtils.showResponseMessage(payload)
            this@submitPreviewFlow.updateSubmitPreviewStatic(pending!!.copy(status = TimbreResourceStatus.FAILED.code))
        }
        // Non-zero codes also end here, so a success Result does not mean the server accepted the
        // preview.
        Result.success(payload)
    } catch (throwable: Throwable) {
        // Thrown errors are logged, reported and stored as FAILED, then wrapped as a failure
        // Result.
        LogUtil.logWarn(scope, "提交角色创作预览失败", throwable)
        CommonUtils.handleNetworkError(throwable)
        this@submitPreviewFlow.updateSubmitPreviewStatic(pending!!.copy(status = TimbreResourceStatus.FAILED.code))
        Result.failure(throwable)
    }
    emit(result)
}
