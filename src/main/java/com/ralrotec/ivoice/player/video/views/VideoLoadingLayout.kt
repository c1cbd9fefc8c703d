/*
 * Shows or hides a looping PAG loading animation from an asset; setLoading is the single switch
 * VideoLayout calls, either making the animation visible and playing it with a very large repeat
 * count, or hiding and stopping it.
 */
package com.ralrotec.ivoice.player.video.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.video.binding.LoadingAnimationBinding

/**
 * 视频加载中的 PAG 动画视图
 */
class VideoLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    val binding: LoadingAnimationBinding = LoadingAnimationBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.loadingAnimation.setPath("assets://afflatus_template_video_loading.pag")
    }

    fun hideLoading() {
        binding.loadingAnimation.isVisible = false
        // Stopping as well as hiding keeps the animation from running while unseen.
        binding.loadingAnimation.stop()
    }

    fun showLoading() {
        binding.loadingAnimation.isVisible = true
        // The repeat count is set again on every show, before play starts.
        binding.loadingAnimation.setRepeatCount(Int.MAX_VALUE)
        binding.loadingAnimation.play()
    }

    fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }
}
