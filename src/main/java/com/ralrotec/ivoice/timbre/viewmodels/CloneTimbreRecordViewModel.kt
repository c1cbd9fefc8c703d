/*
 * Runs the voice-clone recording screen's state. It drives a record manager and turns its
 * callbacks into a status code and a recorded duration in LiveData. It also combines the pricing
 * config with the recorded audio time to publish the points cost. When recording ends, the file
 * path goes to the onFinished callback. A confirmed clone becomes a TimbreModel in timbreFlow,
 * taken from the user's timbres when it is found there.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.common.AppContextHolder
import app.TimbreFeatureFacade
import audio.RecordingHelper
import permission.PermissionCallback
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.business.membership.PointsPricingCalculator
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CommonTimbreDataManagerViewModel
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.sdk.notification.NotificationHelper
import com.ralrotec.ivoice.timbre.utils.manager.RecordManager
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class CloneTimbreRecordViewModel : RepositoryViewModel(), RecordManager.RecordCallback {
    companion object {
        /**
         * Built once, on first access to the companion, from the app's private files directory.
         * The record manager writes recordings under this folder.
         */
        val timbreDir: String = AppContextHolder.getContext().filesDir.absolutePath + "/timbres/"
    }

    private val recordManager = RecordingHelper.createDefaultRecordManager(timbreDir)
    /**
     * Status codes as used here: 0 is idle and also resets the duration, 1 is recording, and 2 is
     * finished. Code 3 is read as processing by isProcessing but is never set in this class.
     */
    val statusState: MutableLiveData<Int> by lazy { MutableLiveData(0) }
    val durationState: MutableLiveData<Long> by lazy { MutableLiveData(0L) }
    val timbreFlow by lazy { createStateFlow(TimbreModel::class.java) }

    /** The created timbre, as the clone page watches it. */
    val timbreResultState: StateFlow<Repository<TimbreModel>>
        get() = timbreFlow
    private val membershipFlow = MutableStateFlow(PointsCostUiState())
    private val pointsFlow = MutableStateFlow(0L)
    /**
     * Cleared in onCleared, so a stop that happens after teardown invokes nothing.
     */
    private var onFinished: ((String) -> Unit)? = null

    init {
        // The callback must be registered before any recording starts, or the start, progress and
        // stop events would be lost.
        recordManager.setCallback(this)
        observePointsCost()
    }

    override fun onCleared() {
        onFinished = null
        NotificationHelper.instance.cancelNotification(1001)
        recordManager.destroy()
        super.onCleared()
    }

    fun getStatus(): Int = statusState.value ?: 0

    val membershipState: StateFlow<PointsCostUiState>
        get() = membershipFlow

    fun getDuration(): Long = durationState.value ?: 0L

    val isBusy: Boolean
        get() = recordManager.isRecording || getStatus() == 1

    val isProcessing: Boolean
        get() = getStatus() == 3

    val isFinished: Boolean
        get() = getStatus() == 2

    private fun observePointsCost() {
        viewModelScope.launch {
            // Pricing shown depends on whether any audio time has been recorded yet
            CommonMembershipAppLike.pricingConfigFlow().combine(pointsFlow) { pricing, durationMs ->
                if (durationMs > 0) {
                    PointsPricingCalculator.buildCreateReadingTimbreUiState(pricing)
                } else {
                    PointsPricingCalculator.buildCreateCharacterUiState(pricing)
                }
            }.collect { membershipFlow.value = it }
        }
    }

    fun setOnFinished(callback: ((String) -> Unit)?) {
        onFinished = callback
    }

    fun startRecording(context: Context, maxDuration: Int, recordCallback: PermissionCallback<List<String>>?, stopCallback: PermissionCallback<List<String>>) {
        recordManager.requestPermissionAndStart(context, maxDuration, recordCallback, stopCallback)
    }

    fun finishRecording() {
        // The status goes to 2 before stopping. If stopRecord returns null, the callback receives
        // an empty path.
        updateUiStatus(2)
        val path = recordManager.stopRecord() ?: ""
        onFinished?.invoke(path)
    }

    /**
     * The recording's confirmed clone: its new voice, which the clone page shows on the result page. The clone's
     * answers carry only its id and audio; the user's timbres hold its name (and cover and time) as the server gave it.
     */
    fun showCloneResult(timbreId: Long, audioUrl: String) {
        viewModelScope.launch {
            // If the timbre view model is not that type, or no timbre matches the id, the result
            // falls back to a model holding only the id and audio URL.
            val made = (TimbreFeatureFacade.instance.timbreViewModel as? CommonTimbreDataManagerViewModel)
                ?.getUserTimbres()?.second?.firstOrNull { it.id == timbreId }
            timbreFlow.value = Repository.success(made ?: TimbreModel(id = timbreId, synthesisAudioUrl = audioUrl))
        }
    }

    fun updatePoints(audioTime: Long) {
        // Negative times are clamped to 0, which selects character pricing.
        pointsFlow.value = audioTime.coerceAtLeast(0L)
    }

    fun updateUiStatus(status: Int) {
        logInfo("updateUiStatus $status")
        statusState.value = status
        if (status == 0) {
            durationState.value = 0L
        }
    }

    override fun onCancelled() {
        updateUiStatus(0)
    }

    override fun onStopped(filePath: String, duration: Long) {
        durationState.value = duration
    }

    override fun onMaxDurationReached(duration: Long, events: Int) {
        // Hitting the maximum length ends the recording the same way a manual finish does.
        finishRecording()
    }

    override fun onProgress(duration: Long, speed: Int) {
        durationState.value = duration
    }

    override fun onError(error: String) {
        // Returns to idle, which also zeroes the duration, and then shows the error text as a long
        // toast.
        updateUiStatus(0)
        ToastUtils.showLongSafe(AppContextHolder.getContext(), error)
    }

    override fun onStarted() {
        updateUiStatus(1)
    }
}
