/*
 * Submits a cover-synthesis task for a song and timbre and reports the outcome in two places:
 * synthesizeVoiceState gets success or failure, and a shared flow keyed by Result gets loading and
 * then one wrapped Result. The returned cold flow emits a single Result per collection.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import song.SongModel
import app.common.AppContextHolder
import app.common.ResourceUtils

suspend fun GenerateCoverSingViewModel.synthesizeVoiceQuickLaunch(
    song: SongModel,
    timbreId: Long,
    exportSetting: ExportSettingsModel,
    aiAudioIdentification: Boolean,
) = flow<Result<Unit>> {
    // runCatching turns an exception from the request into a failed Result. onEach then publishes
    // it as a success wrapping that failed Result. The outer catch only sees errors thrown outside
    // runCatching.
    emit(
        runCatching {
            val response = getSongFactoryClientFrom().submitTask(
                SubmitTaskRequest(
                    song.id,
                    timbreId,
                    exportSetting.format,
                    aiAudioIdentification,
                    exportSetting.videoAspectRatio,
                    exportSetting.videoStyle,
                    // A blank file name falls back to the default title
                    if (exportSetting.fileName.isBlank()) "翻唱合成" else exportSetting.fileName
                )
            )
            // Any non-zero code counts as failure. Negative codes show the generic network-error
            // text and positive codes show the server message. For example, code 3 with an empty
            // msg shows no toast but still sets failure.
            if (response.code != 0) {
                val error = if (response.code < 0) {
                    ResourceUtils.getString(R.string.text_network_error_tip)
                } else {
                    response.msg
                }
                if (error.isNotEmpty()) {
                    ToastUtils.showShort(AppContextHolder.context, error)
                }
                synthesizeVoiceState().value = Repository.failure()
            } else {
                // The success handler runs on the main dispatcher, while the failure branch above
                // sets the state on whichever dispatcher collects the flow.
                withContext(Dispatchers.Main) {
                    onSynthesizeVoiceSuccess(response)
                }
            }
        }
    )
}.onStart { emitLoading() }
    .onEach { emitSuccess(it) }
    .catch { emitFailure(it) }

/**
 * These three helpers publish to the same shared flow keyed by the Result class.
 */
private suspend fun RepositoryViewModel.emitLoading() = getSharedFlow(Result::class.java).emit(Repository.loading())

private suspend fun RepositoryViewModel.emitSuccess(data: Any?) = getSharedFlow(Result::class.java).emit(Repository.success(data))

private suspend fun RepositoryViewModel.emitFailure(e: Throwable) = getSharedFlow(Result::class.java).emit(Repository.failure(e.message))
