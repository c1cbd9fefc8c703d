/*
 * Finishes a submitted synthesis task by turning the local import result into synthesize-state
 * updates. On success it uses the local clip or falls back to the prepared one. It then counts a
 * rating-dialog action and saves the export settings under a scene-derived key. It publishes a
 * success model with the server's processing work count, which is null when the response has no
 * data, and then enables the event flag and posts a bus event. On failure it logs the exception
 * and publishes a fixed localized error string instead of the exception message. The input result
 * is returned unchanged.
 */
package com.ralrotec.ivoice.works.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.music.response.SongFactorySubmitTaskResponse
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.utils.RatingDialogHelper
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.SynthesisFormatPreferenceHelper
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.GenerateVoiceModel
import viewmodel.Repository2
import org.greenrobot.eventbus.EventBus

/**
 * 处理合成任务提交成功后的分支收尾，并原样返回本地处理结果。
 */
internal suspend fun GenerateCoverSingViewModel.handleSynthesizeVoiceResult(
        localHandleResult: Result<ImportedMediaClipResult?>,
    pageSceneMode: SongApplyTypeEnum,
        exportSetting: ExportSettingsModel?,
    preparedImportedMedia: ImportedMediaClipResult?,
    response: ITResponse<SongFactorySubmitTaskResponse>,
    ): Result<ImportedMediaClipResult?> {
    // A Result is either success or failure, so at most one of the two branches below runs, and a
    // successful null value still takes this branch.
    if (localHandleResult.isSuccess) {
        // 本地结果为空时回退到提交前准备好的导入素材。
        val localSynthesisResult =
            localHandleResult.getOrNull() ?: preparedImportedMedia
        Logz.tag("GenerateCoverSongViewModel").i("synthesizeVoice success")
        RatingDialogHelper.countAction(0)
        // 记住当前场景下使用的导出格式设置。
        val context = AppContextHolder.getContext()
        // The key is derived from the page scene, and a null exportSetting is passed through
        // unchanged.
        SynthesisFormatPreferenceHelper.saveExportSettings(
            context,
            SynthesisFormatPreferenceHelper.preferenceKeyFor(pageSceneMode),
            exportSetting,
        )
        // 合成成功后把结果写入合成状态流，失败分支同样写入该状态流。
        this.getSynthesizeState().value =
            Repository2.success(
                GenerateVoiceModel(
                    0L,
                    localSynthesisResult,
                    response.data?.processingWorkCount,
                ),
            )
        EventFlags.setEnabled(true)
        EventBus.getDefault().post(EventRegistry())
    }

    val localSynthesisException = localHandleResult.exceptionOrNull()
    if (localSynthesisException != null) {
        Logz.tag("GenerateCoverSongViewModel").e("handleLocalImportSubmitSuccess failed", localSynthesisException)
        // 本地处理失败时，向页面层发送统一错误提示。
        this.getSynthesizeState().value = Repository2.failure(ResourceUtils.getString(R.string.text_works_generatecoversingviewmodel_text_003))
    }
    return localHandleResult
}
