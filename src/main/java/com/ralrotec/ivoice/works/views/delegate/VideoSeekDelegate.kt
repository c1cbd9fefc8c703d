/*
 * Keeps a progress bar and two time labels in step with video playback, and turns a user's drag on
 * the bar into a seek request. Positions and duration arrive in milliseconds, but the bar works in
 * seconds as a Float, so values are divided by 1000 on the way in and truncated to whole seconds
 * on the way out. From onStartTrackingTouch until onStopTrackingTouch, isDragging blocks playback
 * updates and the time labels replace the video info view. The seek callback fires only when
 * tracking stops from a user touch.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.LifecycleDelegateFragment
import callback.BooleanCallback
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.works.views.view.LzProgressBarViewV2
import com.ralrotec.ivoice.works.views.view.VideoInfoLayout
import app.ui.presenter.FragmentPresenter
import java.util.Locale

class VideoSeekDelegate(
    fragment: LifecycleDelegateFragment,
    private val videoInfoLayout: VideoInfoLayout,
    val seekToInvoke: BooleanCallback,
) : FragmentPresenter(fragment),
    LzProgressBarViewV2.SeekBarListener {

    private var showAnimatorSet: AnimatorSet? = null

    private var hideAnimatorSet: AnimatorSet? = null

    private var  isDragging = false   // 是否正在拖拽，用于避免拖拽时进度条闪动

    private var durationMs: Long = 0L // 总时长

    init {
        getProgressBar().setOnSeekBarChangeListener(this)
    }

    private fun getVideoInfoView(): ViewGroup {
        return videoInfoLayout.binding.clVideoInfo
    }
    private fun getTimeTextLayout(): LinearLayout {
        return videoInfoLayout.binding.llTimeText
    }
    private fun getProgressBar(): LzProgressBarViewV2 {
        return videoInfoLayout.binding.progressBar
    }
    private fun getCurTimeView(): MediumTextView {
        return videoInfoLayout.binding.tvCurTime
    }
    private fun getTotalTimeView(): MediumTextView {
        return videoInfoLayout.binding.tvTotalTime
    }
    private fun getCurrentProgress(): Long {
        return getProgressBar().progress.toLong()
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    private fun formatTime(sec: Long): String {
        // Negative input is clamped, so -5 shows "00:00".
        val duration = maxOf(0, sec)
        val minutes = duration / 60
        val seconds = duration % 60

        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds)
    }

    // 更新进度（毫秒）
    fun updateProgress(time: Long) {
        if (isDragging) return            // 拖拽时不自动更新，避免抖动
        // For example, 45250 ms sets the bar to 45.25 seconds.
        getProgressBar().setProgress(time / 1000f)
    }

    // 设置总时长（毫秒）
    fun setDuration(duration: Long) {
        durationMs = duration
        // The bar max keeps the fraction, but the label is truncated: 90500 ms gives a max of 90.5
        // and a label of "01:30".
        getProgressBar().max = duration / 1000f

        // 更新总时长显示
        getTotalTimeView().text = formatTime(duration / 1000)
    }

    override fun onStopTrackingTouch(seekBar: LzProgressBarViewV2?, fromUser: Boolean) {
        if (fromUser) {
            // Progress is in seconds and truncated, so a bar at 45.8 seeks with 45.
            seekToInvoke.invoke(getProgressBar().progress.toLong())
        }
        // Restores the normal view and clears the flag whether or not the stop came from the user.
        getTimeTextLayout().visibility = View.GONE

        getVideoInfoView().visibility = View.VISIBLE
        isDragging = false
    }

    override fun onProgressChanged(
        seekBar: LzProgressBarViewV2?,
        progress: Float,
        fromUser: Boolean
    ) {
        if (fromUser) {
            // Reads the bar rather than the progress argument and truncates it, so 45.8 shows
            // "00:45".
            val currentTime = getCurrentProgress()

            // 更新当前时间显示
            getCurTimeView().setText(formatTime(currentTime))
        }
    }

    override fun onStartTrackingTouch(seekBar: LzProgressBarViewV2?) {
         isDragging =true
        getTimeTextLayout().visibility = View.VISIBLE
        getVideoInfoView().visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Cancels any show or hide animator still held when the fragment resumes and drops the
        // reference.
        showAnimatorSet?.cancel()
        showAnimatorSet = null

        hideAnimatorSet?.cancel()
        hideAnimatorSet = null
    }
}
