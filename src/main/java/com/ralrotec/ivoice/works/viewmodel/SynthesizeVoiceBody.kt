/*
 * Submits one synthesis task and reports its outcome through synthesizeState. Imported media first
 * goes through prepareImportedMedia, and a fail message from it ends the call before any request
 * is sent. Otherwise the export settings, song, timbre, scene mode, character selection and
 * prepared media are mapped into a SubmitTaskRequest for songFactoryClient.submitTaskV2, and the
 * response code chooses a failure or success state. Every path sets the state before emitting Unit
 * on flow, so collectors can read the result when that signal arrives. Each return is bracketed by
 * BlockTracer2 enter and exit with the same id.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import viewmodel.Repository2
import com.ralrotec.ivoice.utils.showResponseMessage
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import copywriting.GenerateVoiceModel
import copywriting.SongBean
import app.home.CreationCharacterInfoSelection
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import resource.getString4

/** 封装真正发起任务提交请求 */
internal suspend fun GenerateCoverSingViewModel.synthesizeVoiceBody(
    flow: FlowCollector<Unit>,
    importedMedia: ImportedMediaClipResult?,
    exportSetting: ExportSettingsModel,
    song: SongBean,
    timbreId: Long,
    pageSceneMode: SongApplyTypeEnum,
    selection: CreationCharacterInfoSelection,
    confirmedDuplicate: Boolean,
) {
    BlockTracer2.enter(10829)
    val preparedImportedMedia = prepareImportedMedia(importedMedia, exportSetting)
    val effectiveImportedMedia = preparedImportedMedia.importedMedia
    val fatalUploadMessage = preparedImportedMedia.failMessage

    // The early return skips the emit and tracer exit at the end, so both are repeated here.
    if (!fatalUploadMessage.isNullOrBlank()) {
        synthesizeState.value = Repository2.failure<GenerateVoiceModel>(fatalUploadMessage)
        flow.emit(Unit)
        BlockTracer2.exit(10829)
        return
    }

    try {
        val songFactoryClient = songFactoryClient
        val aiIdentification = exportSetting.aiAudioIdentification
        val videoAspectRatio = resolveVideoAspectRatio(exportSetting, effectiveImportedMedia)
        val videoRes = resolveVideoStyle(exportSetting, effectiveImportedMedia)
        // A blank file name is replaced by a localized default string, and a nonblank one is sent
        // as it is.
        val savedFileName = exportSetting.fileName.ifBlank {
            R.string.text_works_generatecoversingviewmodel_text_002.getString4()
        }
        val dubbingCodeForSubmit = resolveDubbingCode(pageSceneMode)
        val importSourceCode = runResolveImportSourceCode(effectiveImportedMedia)
        // Blank, zero or negative imported values become null; for example, an audioDurationSec of
        // 0 is sent as a null duration.
        val importedAudioUrl = effectiveImportedMedia?.audioUrl?.takeIf { it.isNotBlank() }
        val importedAudioDur = effectiveImportedMedia?.audioDurationSec?.takeIf { it > 0 }
        val importedAudioMaterialId = effectiveImportedMedia?.materialCheckId?.takeIf { it > 0 }
        val importedAudioClientTaskId = effectiveImportedMedia?.clientTaskId?.takeIf { it.isNotBlank() }
        // The song id is sent only when there is no imported media; with imported media, songId is
        // null.
        val soundEffectData = if (effectiveImportedMedia!=null)null else song.id
        val response = songFactoryClient.submitTaskV2(
            SubmitTaskRequest(
                songId = soundEffectData,
                soundId = timbreId,
                format = exportSetting.format,
                aiIdentification = aiIdentification,
                videoAspectRatio = videoAspectRatio,
                videoResolution = videoRes,
                savedFileName = savedFileName,
                mediaType = runResolveMediaTypeCode(pageSceneMode, effectiveImportedMedia),
                dubbingCode = dubbingCodeForSubmit,
                importSourceCode = importSourceCode,
                importedAudioUrl = importedAudioUrl,
                importedAudioDuration = importedAudioDur,
                materialCheckId = importedAudioMaterialId,
                clientTaskId = importedAudioClientTaskId,
                speakerId = selection.info.characterId.takeIf { it > 0L },
                speakerIdentificationType = CreationCharacterHelper.getResponseTypeValue(selection.info),
                importedAudioForceSubmit = confirmedDuplicate,
                importedAudioUrlList = null,
                importedAudioType = null,
            )
        )
        // Only code 0 counts as success and goes on to the pricing refresh and the import
        // completion.
        if (response.code != 0) {
            // Only this code keeps errorCode in the model, with id 0 and the server message. Other
            // nonzero codes show a message and set the state to failed.
            if (response.code == 10200023) {
                synthesizeState.value = Repository2(
                    RepStatus.FAILED,
                    GenerateVoiceModel(id = 0, errorCode = response.code),
                    response.msg,
                )
            } else {
                response.showResponseMessage()
                synthesizeState.value = Repository2.failure()
            }
        } else {
            runRefreshFreeFirstPricing(pageSceneMode)
            // 本地导入的收尾处理完成后，再切回 Main 更新 UI
            val importSubmitSuccessOutcome = kotlin.runCatching {
                runLocalImportSubmitSuccess(effectiveImportedMedia, exportSetting)
            }
            // The success state is set on the Main dispatcher; missing data or a missing task id
            // gives id 0.
            withContext(Dispatchers.Main) {
                synthesizeState.value =
                    Repository2.success(
                        GenerateVoiceModel(
                            id = response.data?.taskId ?: 0,
                        )
                    )
            }
        }
    } catch (throwable: Throwable) {
        // Any throwable raised while building or submitting the request becomes a failure with its
        // message, or with the network error text when the message is null, and the emit below
        // still runs.
        synthesizeState.value = Repository2.failure(
            throwable.message ?: com.ralrotec.ivoice.common.R.string.text_network_error_tip.getString4()
        )
    }
    // The success, failed and caught paths all reach this line, so each attempt that gets past
    // upload preparation emits exactly once.
    flow.emit(Unit)
    BlockTracer2.exit(10829)
}
