/*
 * Drives one RecordManager that saves into a timbres folder under the app's files directory, and
 * mirrors its callbacks into phase, duration and recordedFilePath. phase moves from Idle to
 * Recording on onStarted, to PausedForConfirm on onStopped, and back to Idle on cancel, error or
 * reset. requestPermission arms a one-shot callback that runs once recording actually starts. For
 * its whole lifetime, the view model also collects the pricing config and turns each value into
 * the cover-timbre cost state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppContextHolder
import audio.RecordingHelper
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.timbre.utils.manager.RecordManager
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 翻唱录歌：录音阶段、时长与录好的文件，供录歌弹窗和录歌页共用（activity 作用域）。
 */
class CloneCoverSongRecordViewModel : ViewModel(), RecordManager.RecordCallback {

    enum class Phase { Idle, Recording, PausedForConfirm }

    val phase = MutableLiveData(Phase.Idle)
    val duration = MutableLiveData(0L)
    var recordedFilePath: String? = null
        private set

    private val pointsCostFlow = MutableStateFlow(PointsCostUiState())
    val pointsCostUiFlow: StateFlow<PointsCostUiState> get() = pointsCostFlow

    private var pendingOnGranted: (() -> Unit)? = null

    /**
     * The recorder is built when the view model is created and has the view model as its callback
     * until onCleared destroys it.
     */
    private val recordManager = RecordingHelper.createRecordManagerWithMaxDuration(
        AppContextHolder.getContext().filesDir.absolutePath + "/timbres/"
    ).also { it.setCallback(this) }

    init {
        viewModelScope.launch {
            CommonMembershipAppLike.pricingConfigFlow().collect {
                pointsCostFlow.value = PointsPricingCalculator.buildCreateMusicCoverTimbreUiState(it)
            }
        }
    }

    /**
     * Asks for the microphone, then starts recording; the explain layout is shown by the
     * permission flow while the system prompt is up.
     */
    fun requestPermission(
        activity: FragmentActivity,
        permissionExplainLayoutId: Int,
        onGranted: (() -> Unit)?
    ) {
        // The path is cleared first, so recordedFilePath stays null until this take's onStopped
        // sets it.
        recordedFilePath = null
        pendingOnGranted = onGranted
        recordManager.requestPermissionAndStart(activity, REQUEST_CODE_RECORD, null, null)
    }

    fun stopRecording() {
        recordManager.stopRecord()
    }

    fun reset() {
        // Only a recording in progress is cancelled. The fields are reset here in every case, so
        // reset works from any phase.
        if (recordManager.isRecording()) {
            recordManager.cancelRecord()
        }
        recordedFilePath = null
        duration.value = 0L
        phase.value = Phase.Idle
    }

    override fun onStarted() {
        phase.value = Phase.Recording
        // The callback is cleared before it is invoked, so a later onStarted cannot run it a
        // second time.
        val granted = pendingOnGranted
        pendingOnGranted = null
        granted?.invoke()
    }

    override fun onProgress(elapsedMs: Long, rmsDb: Int) {
        duration.value = elapsedMs
    }

    override fun onStopped(audioPath: String, durationMs: Long) {
        recordedFilePath = audioPath
        duration.value = durationMs
        phase.value = Phase.PausedForConfirm
    }

    override fun onCancelled() {
        phase.value = Phase.Idle
    }

    override fun onError(message: String) {
        phase.value = Phase.Idle
        ToastUtils.showLongSafe(AppContextHolder.getContext(), message)
    }

    /**
     * Reaching the limit goes through the same stop as a manual stopRecording call.
     */
    override fun onMaxDurationReached(elapsedMs: Long, amplitude: Int) {
        stopRecording()
    }

    override fun onCleared() {
        // The recorder lives exactly as long as the view model, so it is released here.
        recordManager.destroy()
        super.onCleared()
    }

    private companion object {
        const val REQUEST_CODE_RECORD = 1002
    }
}
