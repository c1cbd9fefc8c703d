/*
 * Shows a CaptionBean either as a status line (generating, audio loading, failed) or as the
 * caption block, and each path hides the other. Every show call goes through bindCommon, which
 * stores the bean, makes the view visible and loads the avatar. animateCaptionReveal reads that
 * stored bean, so it does nothing before a show call or after hideCaptionView. The host wires taps
 * through the setOn… methods and drives the playing look with togglePlayback. togglePlayback swaps
 * a pause icon for a looping PAG animation.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.timbre.binding.LayoutCharacterDetailsCaptionBottomBinding
import com.bumptech.glide.Glide
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CaptionBean

/**
 * 角色详情底部的字幕悬浮条：头像、原文与中文字幕、时长，播放/暂停、分享与关闭。
 * 字幕按播放进度逐字显示（typewriterDurationMs 内显示完）。
 */
class CaptionBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutCharacterDetailsCaptionBottomBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    private var caption: CaptionBean? = null

    init {
        binding.pagPlayingCaptionBottom.setPath("assets://timbre_play.pag")
        // -1 keeps the animation looping, so only stop() in togglePlayback or hideCaptionView ends
        // it.
        binding.pagPlayingCaptionBottom.setRepeatCount(-1)
    }

    fun setOnShareClickListener(listener: () -> Unit) {
        binding.ivShareCaptionBottom.setOnClickListener { listener() }
    }

    fun setOnCaptionClickListener(listener: () -> Unit) {
        // The strip, the pause icon and the playing animation share one listener, so a tap on any
        // of them triggers the same host action.
        binding.llCaptionBottom.setOnClickListener { listener() }
        binding.ivPauseCaptionBottom.setOnClickListener { listener() }
        binding.pagPlayingCaptionBottom.setOnClickListener { listener() }
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        binding.ivCloseCaptionBottom.setOnClickListener { listener() }
    }

    fun showGeneratingCaption(bean: CaptionBean) {
        // A blank generatingText falls back to the string resource. The generating avatar is
        // turned on after showStatus has turned it off, so this line must stay after the call.
        showStatus(bean, bean.generatingText.ifBlank { context.getString(R.string.text_caption_generating) })
        binding.ivAvatarCaptionGenerating.isVisible = true
    }

    fun showLoadingStatus(bean: CaptionBean) {
        showStatus(bean, bean.audioLoadingText.ifBlank { context.getString(R.string.text_audio_loading) })
    }

    fun showGenerateFailed(bean: CaptionBean) {
        showStatus(bean, context.getString(R.string.text_generating_fail))
    }

    /**
     * Shows the whole caption; a running playback then narrows it with animateCaptionReveal.
     */
    fun showCaption(bean: CaptionBean) {
        bindCommon(bean)
        binding.ivAvatarCaptionGenerating.isVisible = false
        binding.llCaptionStatusContent.isVisible = false
        binding.llCaptionBottom.isVisible = true
        // Rounds up to whole seconds: 1500 ms gives (1500+999)/1000 = 2″, 1000 ms gives 1″ and 0
        // gives 0″.
        binding.tvDurationCaptionBottom.text = "${(bean.typewriterDurationMs + 999) / 1000}″"
        setCaptionTexts(bean.originalCaption, bean.chineseCaption)
    }

    /**
     * Reveals the share of the caption that the playback position has reached.
     */
    fun animateCaptionReveal(positionMs: Long) {
        val bean = caption ?: return
        val duration = bean.typewriterDurationMs
        // A skip flag or a non-positive duration shows the full text at once, which also avoids
        // dividing by zero.
        if (bean.shouldSkipTypewriter || duration <= 0L) {
            setCaptionTexts(bean.originalCaption, bean.chineseCaption)
            return
        }
        // The ratio is clamped, so a position past the end shows everything. For example, a
        // duration of 4000 and a position of 1000 give 0.25: a 10-character original shows 2
        // characters and a 6-character Chinese line shows 1 (1.5 truncated).
        val ratio = (positionMs.toFloat() / duration).coerceIn(0f, 1f)
        setCaptionTexts(
            bean.originalCaption.take((bean.originalCaption.length * ratio).toInt()),
            bean.chineseCaption.take((bean.chineseCaption.length * ratio).toInt())
        )
    }

    fun clearCaption() {
        setCaptionTexts("", "")
    }

    fun togglePlayback(playing: Boolean) {
        // The pause icon shows while not playing, and the looping animation shows while playing.
        binding.ivPauseCaptionBottom.isVisible = !playing
        binding.pagPlayingCaptionBottom.isVisible = playing
        if (playing) binding.pagPlayingCaptionBottom.play() else binding.pagPlayingCaptionBottom.stop()
    }

    /**
     * Posted so that a call from a player callback does not touch the views mid-layout.
     */
    fun resetPlaybackAsync() {
        post { togglePlayback(false) }
    }

    fun hideCaptionView() {
        binding.pagPlayingCaptionBottom.stop()
        isVisible = false
        // Clearing the stored bean makes a later animateCaptionReveal return early.
        caption = null
        clearCaption()
    }

    private fun showStatus(bean: CaptionBean, text: CharSequence) {
        bindCommon(bean)
        binding.ivAvatarCaptionGenerating.isVisible = false
        binding.llCaptionBottom.isVisible = false
        binding.llCaptionStatusContent.isVisible = true
        binding.tvBottomCaptionStatusContent.text = text
        // Every status display also resets the controls to the paused look.
        togglePlayback(false)
    }

    private fun bindCommon(bean: CaptionBean) {
        caption = bean
        isVisible = true
        binding.clCaptionBottom.isVisible = true
        // A blank avatarUrl leaves whatever image the view already had.
        if (bean.avatarUrl.isNotBlank()) {
            Glide.with(this).load(bean.avatarUrl).into(binding.ivAvatarCaptionBottom)
        }
    }

    private fun setCaptionTexts(original: CharSequence, chinese: CharSequence) {
        binding.tvOriginalCaptionBottom.text = original
        // Blank text hides its line, so a reveal near ratio 0 keeps both lines hidden until their
        // first characters appear.
        binding.tvOriginalCaptionBottom.isVisible = original.isNotBlank()
        binding.tvChineseCaptionBottom.text = chinese
        binding.tvChineseCaptionBottom.isVisible = chinese.isNotBlank()
    }
}
