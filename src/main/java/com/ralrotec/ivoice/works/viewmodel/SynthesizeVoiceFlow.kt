/*
 * Submits a cover-singing synthesis task and reports the outcome through the view model's
 * synthesizeState, then emits one Unit to the collector. invoke first asks the view model to
 * prepare the imported media, and a non-blank failure message ends the attempt there. Otherwise it
 * builds a SubmitTaskRequest from the export settings, the prepared media and the character
 * selection, calls submitTaskV2, and branches on the response code. Exceptions from the submit
 * path become a failure state, except cancellation, so the emit at the end follows every handled
 * outcome.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import app.common.ResourceUtils
import copywriting.GenerateVoiceModel
import copywriting.SongBean
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import app.home.CreationCharacterInfoSelection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

internal class SynthesizeVoiceFlow(
    private val scope: CoroutineScope,
    private val viewModel: GenerateCoverSingViewModel,
    private val importedMedia: ImportedMediaClipResult?,
    private val exportSetting: ExportSettingsModel,
    private val song: SongBean,
    private val timbreId: Long,
    private val pageSceneMode: SongApplyTypeEnum,
    private val selection: CreationCharacterInfoSelection,
    private val confirmedDuplicate: Boolean,
) {
    suspend fun invoke(collector: FlowCollector<Unit>) {
        // prepared is null when nothing was prepared, and that switches several request fields
        // below.
        val (prepared, prepareFailureMessage) = viewModel.prepareImportedMedia(importedMedia, exportSetting)
        if (!prepareFailureMessage.isNullOrBlank()) {
            viewModel.synthesizeState.value = Repository2.failure(prepareFailureMessage)
        } else {
            try {
                val client = viewModel.songFactoryClient
                // The song id is sent only when nothing was prepared, e.g. prepared null and
                // song.id 42 gives songId 42; with prepared media it is null.
                val songId = if (prepared == null) song.id else null
                val format = exportSetting.format
                val aiAudioIdentification = exportSetting.aiAudioIdentification
                val videoAspectRatio = viewModel.resolveVideoAspectRatio(exportSetting, prepared)
                val videoStyle = viewModel.resolveVideoStyle(exportSetting, prepared)
                // A blank file name, such as "  ", falls back to the localized default title.
                val videoTitle = exportSetting.fileName.ifBlank { ResourceUtils.getString(R.string.text_works_generatecoversingviewmodel_text_002) }
                val dubbingInputType = viewModel.resolveDubbingCode(pageSceneMode)
                val importSourceCode = viewModel.resolveImportSourceCode(prepared)
                // These takeIf calls turn blank strings and non-positive numbers into null, e.g.
                // an audio duration of 0 is sent as null rather than 0.
                val audioSourceUrl = prepared?.audioUrl?.takeIf { it.isNotBlank() }
                val audioDurationSec = prepared?.audioDurationSec?.takeIf { it > 0 }
                val materialCheckId = prepared?.materialCheckId?.takeIf { it > 0L }
                val clientTaskId = prepared?.clientTaskId?.takeIf { it.isNotBlank() }
                val characterId = selection.info.characterId.takeIf { it > 0L }
                val creationCharacterType = CreationCharacterHelper.getResponseTypeValue(selection.info)
                val templateType = viewModel.resolveMediaTypeCode(pageSceneMode, prepared)
                val response = client.submitTaskV2(
                    SubmitTaskRequest(
                        songId,
                        timbreId,
                        format,
                        aiAudioIdentification,
                        videoAspectRatio,
                        videoStyle,
                        videoTitle,
                        dubbingInputType,
                        importSourceCode,
                        audioSourceUrl,
                        audioDurationSec,
                        materialCheckId,
                        clientTaskId,
                        characterId,
                        creationCharacterType,
                        templateType,
                        confirmedDuplicate,
                        null,
                        null,
                    )
                )
                when {
                    response.code == 0 -> {
                        // Pricing is refreshed before the accepted task is handled.
                        viewModel.refreshFreeFirstPricing(pageSceneMode)
                        // runCatching keeps a failure in the local follow-up from reaching the
                        // outer catch, which would mark an accepted task as failed; the Result
                        // goes to onSubmitAccepted instead.
                        val submitResult = runCatching {
                            viewModel.localImportSubmitSuccess(prepared, exportSetting)
                        }
                        // onSubmitAccepted runs on the main dispatcher.
                        withContext(Dispatchers.Main) {
                            onSubmitAccepted(submitResult, pageSceneMode, viewModel, exportSetting, prepared, response)
                        }
                    }

                    // this code is passed on with the failed state instead of a plain message
                    response.code == 10200023 -> {
                        // No task was created, so the id is 0 and the error code lets an observer
                        // of the state tell this case apart.
                        val duplicateError = GenerateVoiceModel(
                            id = 0L,
                            errorCode = response.code,
                        )
                        viewModel.synthesizeState.value = Repository2(
                            status = RepStatus.FAILED,
                            data = duplicateError,
                            message = response.msg,
                        )
                    }

                    else -> {
                        // Other codes show the server message and put the state to failure.
                        CommonUtils.showResponseMessage(response)
                        // No message is passed here, since showResponseMessage has already shown
                        // the server's text.
                        viewModel.synthesizeState.value = Repository2.failure()
                    }
                }
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the coroutine stops instead of showing a failure
                // state.
                if (throwable is CancellationException) throw throwable
                // A throwable without a message falls back to the generic network error text.
                viewModel.synthesizeState.value =
                    Repository2.failure(throwable.message ?: ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip))
            }
        }
        // This runs after every outcome handled above, so collectors downstream see the state
        // already set.
        collector.emit(Unit)
    }
}
