/*
 * Submits a cover-singing synthesis task for a song, timbre and export settings, and reports
 * progress through the view model's state flows. A single-value flow wraps the request in
 * runCatching. onStart marks the Result state loading, onEach stores the wrapped outcome, and
 * catch records errors that escape. Tying it to viewModelScope cancels it with the view model.
 */
package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils
import viewmodel.Repository
import yc.SongModel

/**
 * 合成语音
 */
fun GenerateCoverSingViewModel.synthesizeVoice(
    song: SongModel,
    timbreId: Long,
    exportSetting: ExportSettingsModel,
    aiAudioIdentification: Boolean
) {
    flow {
        // Exceptions from the request or from handleSubmitResponse are captured here, so the flow
        // emits a failed Result instead of reaching catch.
        emit(runCatching {
            val response = songFactoryIdlServiceClient.submitTask(
                SubmitTaskRequest(
                    song.id,
                    timbreId,
                    exportSetting.format,
                    aiAudioIdentification,
                    exportSetting.videoAspectRatio,
                    exportSetting.videoStyle,
                    exportSetting.fileName.takeUnless { it.isBlank() }
                        ?: "翻唱合成"
                )
            )
            if (response.code != 0) {
                // A negative code shows the generic network error text, while a positive one such
                // as 3 shows the server's msg.
                val message = if (response.code < 0) {
                    ResourceUtils.getString(R.string.text_network_error_tip)
                } else {
                    response.msg
                }
                if (message.isNotEmpty()) {
                    ToastUtils.showShort(AppContextHolder.get(), message)
                }
                // No exception is thrown here, so onEach still receives a successful Result.
                synthesizeState().value = Repository.failed()
            } else {
                withContext(Dispatchers.Main) {
                    handleSubmitResponse(response, this@synthesizeVoice)
                }
            }
        })
    }
        .onStart { getStateFlow(Result::class.java).value = Repository.loading() }
        .onEach { getStateFlow(Result::class.java).value = Repository.success(it) }
        .catch { getStateFlow(Result::class.java).value = Repository.failed(it.message) }
        .launchIn(viewModelScope) // 确保在 ViewModel 的生命周期内执行

}
