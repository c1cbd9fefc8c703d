/*
 * Links a progress bar in a video info layout to playback position and lets the user drag it to
 * seek. setDuration and updateProgress divide incoming values by 1000 to get the bar's scale.
 * While a drag is active, the seeking flag blocks updateProgress. During the drag, the
 * current-time text replaces the info container, and the two swap back on release.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.works.views.view.LzProgressBarViewV2
import com.ralrotec.ivoice.works.views.view.VideoInfoLayout

import java.util.Locale

import delegates.FragmentDelegate

import app.fragment2.DelegatingFragment

/**
 * v2
 * 进度条联动
 * */
class VideoInfoProgressDelegate(
    fragment: DelegatingFragment,
    private val videoInfoLayout: VideoInfoLayout,
    private val seekToInvoke: (Long) -> Unit
) : FragmentDelegate(fragment), LzProgressBarViewV2.OnSeekBarChangeListener {

    /**
     * Each getter reads the layout binding on every access instead of caching the view.
     */
    private val videoInfoContainer: ViewGroup
        get() = videoInfoLayout.binding.clVideoInfo

    private val currentProgress: Long
        get() = progressBar.progress.toLong()

    private val timeTextLayout: LinearLayout
        get() = videoInfoLayout.binding.llTimeText

    private val progressBar: LzProgressBarViewV2
        get() = videoInfoLayout.binding.progressBar

    private val curTimeView: MediumTextView
        get() = videoInfoLayout.binding.tvCurTime

    private val totalTimeView: MediumTextView
        get() = videoInfoLayout.binding.tvTotalTime

    /**
     * Set true at drag start and false at drag end; while true, updateProgress ignores playback
     * updates so the thumb stays under the finger.
     */
    private var seeking = false

    private var duration: Long = 0

    private var slideAnimator: AnimatorSet? = null

    private var fadeAnimator: AnimatorSet? = null

    init {
        progressBar.setOnSeekBarChangeListener(this)
    }


    /**
     * Takes seconds and clamps negatives to 0; minutes are not wrapped into hours, so 3725 gives
     * "62:05".
     */
    private fun formatTime(time: Long): String {
        val target = Math.max(0L, time)
        val min = target / 60
        val sec = target % 60
        return String.format(Locale.CHINA, "%02d:%02d", min, sec)
    }

    fun updateProgress(progress: Long) {
        if (!seeking) {
            progressBar.progress = progress / 1000f
        }
    }

    fun setDuration(duration: Long) {
        this.duration = duration

        // For example, a duration of 125000 sets max to 125 and the total text to "02:05".
        progressBar.max = duration / 1000f

        val formatTime = formatTime(duration / 1000)

        totalTimeView.text = formatTime
    }

    override fun onProgressChanged(seekBar: LzProgressBarViewV2, progress: Float, fromUser: Boolean) {
        if (fromUser) {
            // currentProgress truncates the bar's float value, so 65.9 shows as "01:05".
            val curTime = formatTime(currentProgress)
            curTimeView.text = curTime
        }
    }

    override fun onStopTrackingTouch(seekBar: LzProgressBarViewV2, commit: Boolean) {
        if (commit) {
            // Passes the bar value truncated to a whole number, in the bar's divided-by-1000
            // scale.
            seekToInvoke.invoke(progressBar.progress.toLong())
        }

        timeTextLayout.visibility = View.GONE
        videoInfoContainer.visibility = View.VISIBLE
        seeking = false
    }

    override fun onStartTrackingTouch(seekBar: LzProgressBarViewV2) {
        seeking = true
        timeTextLayout.visibility = View.VISIBLE
        videoInfoContainer.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        fadeAnimator?.cancel()
        fadeAnimator = null
        slideAnimator?.cancel()
        slideAnimator = null
    }
}
