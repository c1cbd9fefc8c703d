/*
 * Submits a character timbre preview request and keeps a local submission record in step with the
 * outcome. The record is first stored as queued. It is then replaced by the mapped server result
 * on success, or marked failed on a nonzero response code or a thrown error. On success, a
 * positive workId also applies the submission, and the creation config is refreshed and an
 * EventRegistry event posted. The resulting Result is emitted to the given collector last.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.utils.handleNetworkError
import com.ralrotec.ivoice.utils.logWarn
import com.ralrotec.ivoice.utils.showResponseMessage
import com.dorvinia.cylavik.lzlogan.Logz
import org.greenrobot.eventbus.EventBus
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbrePreviewRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import app.timbre.state.SubmitPreviewResultLocalBean
import app.timbre.state.SubmitPreviewResultMapper

private suspend fun TimbreDetailViewModel.submitPreviewBlock(
    scope: CoroutineScope,
    detail: CharacterDetailModel,
    timbreId: Long,
    avatarUrlUseInCaption: String,
    submitToken: Long,
    isMusicTimbre: Boolean,
    submitPreviewResultFlow: FlowCollector<Result<Any?>>
) {
    // Music timbres request the SING preview type; all others request READ.
    val type = if (isMusicTimbre) {
        "SING"
    } else {
        "READ"
    }
    //提交前本地状态先置为排队中
    val failSetting = SubmitPreviewResultLocalBean(
        characterId = detail.id,
        timbreId = timbreId,
        0L,
        status = TimbreResourceStatus.QUEUE.code,
        avatarUrl = avatarUrlUseInCaption,
        submissionToken = submitToken,
    )
    // The stored queued record returned here is the base that both failure paths copy, so it must
    // be saved before the network call.
    val localSetting = updateSubmitPreview(failSetting)
    runCatching {
        val response = getCreationClient().submitPreview(
            CharacterTimbrePreviewRequest(
                detail.id,
                detail.characterType,
                timbreId,
                type
            )
        )
        if (response.code != 0) {
            response.showResponseMessage()
            updateSubmitPreview(localSetting.copy(status = TimbreResourceStatus.FAILED.code))
        } else {
            val localBean = response.data?.let {
                SubmitPreviewResultMapper.fromResponse(
                    it, detail.id, timbreId, avatarUrlUseInCaption, submitToken
                )
            }
            // A null response data skips storing, applying and the workId check, but the refresh
            // and event still follow.
            localBean?.let {
                updateSubmitPreview(it)
            }?.let {
                if (it.workId > 0) {
                    Logz.i("submitPreview workId: ${it.workId}")
                    applyTimbreSubmission(it)
                }
            }
            refreshCreationConfig()
            EventBus.getDefault().post(EventRegistry())
        }
        response
    }.onFailure {
        scope.logWarn("提交角色创作预览失败", it)
        it.handleNetworkError()
        //状态变为失败
        updateSubmitPreview(localSetting.copy(status = TimbreResourceStatus.FAILED.code))
    }.apply {
        // Emits the response wrapped in Result, or the caught exception, to the collector.
        submitPreviewResultFlow.emit(this)
    }
}
