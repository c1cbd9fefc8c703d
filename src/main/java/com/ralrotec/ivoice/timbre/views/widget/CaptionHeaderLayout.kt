/*
 * Renders a caption header that switches between a single status line and a two-language caption
 * block with a typewriter-style reveal, plus duration and share controls. Every public mutator
 * checks for the main looper and otherwise posts the same work, which is skipped if the view is no
 * longer attached when it runs. applyBean stores the full captions, then either shows them at once
 * or starts revealCaptionAt. That reveal slices the stored text through CharTimeIndex on each
 * frame via CaptionRevealUpdater and finishes via CaptionRevealEndListener. At most one reveal
 * lives in animator, and showHeaderStatus, setDuration, clearCaptions and applyCaptions cancel it
 * before changing anything.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.timbre.binding.CharacterDetailsCaptionBinding
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CaptionBean
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import callback.ClickAction
import typewriter.CharTimeIndex

class CaptionHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this FrameLayout at construction, so every binding view exists before init
     * runs.
     */
    private val binding = CharacterDetailsCaptionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * Full caption texts that the reveal slices from; internal so CaptionRevealUpdater and
     * CaptionRevealEndListener can read them on each frame and at the end.
     */
    internal var originalCaption: CharSequence = ""
    internal var chineseCaption: CharSequence = ""
    /**
     * Last value passed to setDuration, clamped to zero or more; it only feeds the seconds label.
     */
    private var duration = 0L
    /**
     * The running reveal, or null when idle; internal so CaptionRevealEndListener can clear it
     * once its own animation finishes.
     */
    internal var animator: ValueAnimator? = null

    var onPlayOrPauseClickListener: ClickAction? = null

    var onShareClickListener: ClickAction? = null

    init {
        binding.apply {
            pagPlayingCaptionHeader.setPath("assets://timbre_play.pag")
            pagPlayingCaptionHeader.setRepeatCount(-1)
            llDuration.setDebouncedClickListener {
                onPlayOrPauseClickListener?.invoke()
            }
            // Tapping the caption text forwards to the duration pill, so both routes reach
            // onPlayOrPauseClickListener through the same handler.
            llCaption.setDebouncedClickListener {
                llDuration.performClick()
            }
            llShare.setDebouncedClickListener {
                onShareClickListener?.invoke()
            }
        }
    }

    /**
     * Rounds up to whole seconds: 1500 gives 1 + 1 = 2, 2000 gives 2, and 0 gives 0; callers pass
     * values already clamped to zero or more.
     */
    private fun millisToSecondsCeil(millis: Long): Long {
        return millis / 1000 + if (millis % 1000 != 0L) 1L else 0L
    }

    /**
     * Hides a caption line whose stored text is blank, so a caption in only one language shows as
     * a single line.
     */
    private fun updateCaptionVisibility() {
        binding.tvOriginalCaption.isVisible = originalCaption.isNotBlank()
        binding.tvChineseCaption.isVisible = chineseCaption.isNotBlank()
    }

    /**
     * Falls back to the text_audio_loading string when the bean's loading text is blank.
     */
    fun showAudioStatus(bean: CaptionBean) {
        showStatusText(
            bean.audioLoadingText.ifBlank {
                context.getString(R.string.text_audio_loading)
            }
        )
    }

    fun showStatusText(statusText: CharSequence) {
        showHeaderStatus(statusText)
    }

    fun showGeneratingText(statusText: CharSequence) {
        showHeaderStatus(statusText)
    }

    fun showGeneratingFailed() {
        showHeaderStatus(context.getString(R.string.text_generating_fail))
    }

    /**
     * The bean is not read; every failure shows the same text_generating_fail string.
     */
    fun showFailure(bean: CaptionBean) {
        showGeneratingFailed()
    }

    /**
     * Falls back to text_caption_generating when the bean's generating text is blank.
     */
    fun showGenerating(bean: CaptionBean) {
        showGeneratingText(
            bean.generatingText.ifBlank {
                context.getString(R.string.text_caption_generating)
            }
        )
    }

    /**
     * Swaps the static play/pause icon for the PAG animation while playing, and pauses or resumes
     * the reveal animator in step, so captions stop typing while audio is paused; the ?. calls do
     * nothing when no reveal is running.
     */
    fun setPlaying(playing: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            binding.ivCaptionPlayStatus.isVisible = !playing
            binding.pagPlayingCaptionHeader.isVisible = playing
            if (playing) {
                binding.pagPlayingCaptionHeader.play()
            } else {
                binding.pagPlayingCaptionHeader.stop()
            }
            binding.ivCaptionPlayStatus.setImageResource(
                if (playing) {
                    R.drawable.icon_voice_clone_pause_status
                } else {
                    R.drawable.icon_voice_clone_play_status
                }
            )
            if (playing) {
                animator?.resume()
            } else {
                animator?.pause()
            }
        } else {
            // Off the main thread the same work is posted, and if the view has detached by the
            // time it runs, it is skipped and the state change is lost.
            post {
                if (isAttachedToWindow) {
                    binding.ivCaptionPlayStatus.isVisible = !playing
                    binding.pagPlayingCaptionHeader.isVisible = playing
                    if (playing) {
                        binding.pagPlayingCaptionHeader.play()
                    } else {
                        binding.pagPlayingCaptionHeader.stop()
                    }
                    binding.ivCaptionPlayStatus.setImageResource(
                        if (playing) {
                            R.drawable.icon_voice_clone_pause_status
                        } else {
                            R.drawable.icon_voice_clone_play_status
                        }
                    )
                    if (playing) {
                        animator?.resume()
                    } else {
                        animator?.pause()
                    }
                }
            }
        }
    }

    /**
     * Cancels the reveal before detaching so no update listener writes to the text views
     * afterward.
     */
    override fun onDetachedFromWindow() {
        cancelAnimator()
        super.onDetachedFromWindow()
    }

    /**
     * Also cancels any running reveal, which is why applyCaptions calls this before
     * revealCaptionAt and not after; negative input is clamped, so -300 shows 0″.
     */
    fun setDuration(millis: Long) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
            duration = millis.coerceAtLeast(0)
            binding.tvDuration.text = "${millisToSecondsCeil(duration)}″"
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                    duration = millis.coerceAtLeast(0)
                    binding.tvDuration.text = "${millisToSecondsCeil(duration)}″"
                }
            }
        }
    }

    /**
     * Tints the duration pill with color while forcing the play icon white, and gives the share
     * button a new rounded rectangle: at density 3.0 the radius is 24 × 3 = 72 px.
     */
    fun setMagicColor(color: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            binding.llDuration.backgroundTintList = ColorStateList.valueOf(color)
            binding.ivCaptionPlayStatus.imageTintList = ColorStateList.valueOf(Color.WHITE)
            binding.llShare.apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 24f * resources.displayMetrics.density
                    setColor(color)
                }
            }
        } else {
            post {
                if (isAttachedToWindow) {
                    binding.llDuration.backgroundTintList = ColorStateList.valueOf(color)
                    binding.ivCaptionPlayStatus.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    binding.llShare.apply {
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 24f * resources.displayMetrics.density
                            setColor(color)
                        }
                    }
                }
            }
        }
    }

    fun cancelCaptionReveal() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                }
            }
        }
    }

    /**
     * Cancelling makes CaptionRevealEndListener see its cancel flag and leave the partial text in
     * place; the field is then nulled either way.
     */
    private fun cancelAnimator() {
        animator?.cancel()
        animator = null
    }

    /**
     * Empties the shown text but leaves originalCaption and chineseCaption as they were, so a
     * later revealCaptionAt still replays the old captions.
     */
    fun clearCaptions() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
            setCaptionTexts("", "")
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                    setCaptionTexts("", "")
                }
            }
        }
    }

    /**
     * duringDraft defaults to true, which hides the duration and share buttons until a caller
     * passes false.
     */
    fun applyBean(
        bean: CaptionBean,
        revealImmediately: Boolean = false,
        duringDraft: Boolean = true,
    ) {
        applyCaptions(
            originalCaption = bean.originalCaption,
            chineseCaption = bean.chineseCaption,
            durationMillis = bean.typewriterDurationMs,
            revealImmediately = revealImmediately,
            duringDraft = duringDraft
        )
    }

    private fun applyCaptions(
        originalCaption: CharSequence,
        chineseCaption: CharSequence,
        durationMillis: Long,
        revealImmediately: Boolean,
        duringDraft: Boolean,
    ) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
            // Hides the song and status views so only the caption block shows.
            binding.llSongPlaying.isVisible = false
            binding.tvHeaderCaptionStatusContent.isVisible = false
            binding.llCaption.isVisible = true
            // True starts the typewriter reveal from time zero with empty text; false shows both
            // full captions at once without an animator.
            if (revealImmediately) {
                this.originalCaption = originalCaption
                this.chineseCaption = chineseCaption
                updateCaptionVisibility()
                setCaptionTexts("", "")
                // Must run before revealCaptionAt(0) because setDuration cancels the animator; in
                // the other order the reveal would be cancelled as soon as it started.
                setDuration(durationMillis)
                revealCaptionAt(0)
            } else {
                cancelCaptionReveal()
                this.originalCaption = originalCaption
                this.chineseCaption = chineseCaption
                updateCaptionVisibility()
                setCaptionTexts(originalCaption, chineseCaption)
                setDuration(durationMillis)
            }
            binding.llDuration.isVisible = !duringDraft
            binding.llShare.isVisible = !duringDraft
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                    binding.llSongPlaying.isVisible = false
                    binding.tvHeaderCaptionStatusContent.isVisible = false
                    binding.llCaption.isVisible = true
                    if (revealImmediately) {
                        this.originalCaption = originalCaption
                        this.chineseCaption = chineseCaption
                        updateCaptionVisibility()
                        setCaptionTexts("", "")
                        setDuration(durationMillis)
                        revealCaptionAt(0)
                    } else {
                        cancelCaptionReveal()
                        this.originalCaption = originalCaption
                        this.chineseCaption = chineseCaption
                        updateCaptionVisibility()
                        setCaptionTexts(originalCaption, chineseCaption)
                        setDuration(durationMillis)
                    }
                    binding.llDuration.isVisible = !duringDraft
                    binding.llShare.isVisible = !duringDraft
                }
            }
        }
    }

    // Shows the captions up to startMillis, then animates the rest of the text in over time.
    fun revealCaptionAt(
        startMillis: Long = 0L,
    ) {
        // Rebuilds both time indices from the stored captions on each call, and the longer of
        // their totals sets how long the animator runs: totals of 3000 and 5000 with startMillis
        // 1000 give a 4000 ms animator.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
            val startTimeMillis = startMillis.coerceAtLeast(0L)
            val originalTimeIndex = CharTimeIndex(originalCaption)
            val chineseTimeIndex = CharTimeIndex(chineseCaption)
            val totalDurationMillis = maxOf(
                originalTimeIndex.totalDurationMillis,
                chineseTimeIndex.totalDurationMillis
            )
            // Nothing is left to animate when both captions are empty or the start is at or past
            // the end (for example total 2000, start 2500), so the full text is shown and no
            // animator is created.
            if (originalCaption.isEmpty() && chineseCaption.isEmpty() || startTimeMillis >= totalDurationMillis) {
                setCaptionTexts(originalCaption, chineseCaption)
                return
            }
            // Shows the prefix each index maps startTimeMillis to, so a reveal that starts midway
            // does not begin from empty.
            setCaptionTexts(
                originalText = originalCaption.subSequence(
                    0,
                    originalTimeIndex.charIndexAt(startTimeMillis)
                ),
                chineseText = chineseCaption.subSequence(
                    0,
                    chineseTimeIndex.charIndexAt(startTimeMillis)
                ),
            )
            // The 0..1 value is unused, because CaptionRevealUpdater reads currentPlayTime
            // instead; inside apply, duration is the animator's own property and not this view's
            // duration field.
            animator = ValueAnimator.ofFloat(0F, 1F).apply {
                duration = totalDurationMillis - startTimeMillis
                addUpdateListener(
                    CaptionRevealUpdater(
                        startTimeMillis,
                        this@CaptionHeaderLayout,
                        originalTimeIndex,
                        chineseTimeIndex
                    )
                )
                // On a natural finish the end listener shows the full captions and clears
                // animator.
                addListener(CaptionRevealEndListener(this@CaptionHeaderLayout))
                start()
            }
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                    val startTimeMillis = startMillis.coerceAtLeast(0L)
                    val originalTimeIndex = CharTimeIndex(originalCaption)
                    val chineseTimeIndex = CharTimeIndex(chineseCaption)
                    val totalDurationMillis = maxOf(
                        originalTimeIndex.totalDurationMillis,
                        chineseTimeIndex.totalDurationMillis
                    )
                    if (originalCaption.isEmpty() && chineseCaption.isEmpty() || startTimeMillis >= totalDurationMillis) {
                        setCaptionTexts(originalCaption, chineseCaption)
                        return@post
                    }
                    setCaptionTexts(
                        originalText = originalCaption.subSequence(
                            0,
                            originalTimeIndex.charIndexAt(startTimeMillis)
                        ),
                        chineseText = chineseCaption.subSequence(
                            0,
                            chineseTimeIndex.charIndexAt(startTimeMillis)
                        ),
                    )
                    animator = ValueAnimator.ofFloat(0F, 1F).apply {
                        duration = totalDurationMillis - startTimeMillis
                        addUpdateListener(
                            CaptionRevealUpdater(
                                startTimeMillis,
                                this@CaptionHeaderLayout,
                                originalTimeIndex,
                                chineseTimeIndex
                            )
                        )
                        addListener(CaptionRevealEndListener(this@CaptionHeaderLayout))
                        start()
                    }
                }
            }
        }
    }

    /**
     * Replaces the caption block with a single status line and hides the duration and share
     * buttons; any running reveal is cancelled first.
     */
    private fun showHeaderStatus(content: CharSequence) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelAnimator()
            binding.llSongPlaying.isVisible = false
            binding.llCaption.isVisible = false
            binding.tvHeaderCaptionStatusContent.text = content
            binding.tvHeaderCaptionStatusContent.isVisible = true
            binding.llDuration.isVisible = false
            binding.llShare.isVisible = false
        } else {
            post {
                if (isAttachedToWindow) {
                    cancelAnimator()
                    binding.llSongPlaying.isVisible = false
                    binding.llCaption.isVisible = false
                    binding.tvHeaderCaptionStatusContent.text = content
                    binding.tvHeaderCaptionStatusContent.isVisible = true
                    binding.llDuration.isVisible = false
                    binding.llShare.isVisible = false
                }
            }
        }
    }

    /**
     * Writes the shown text only, touching neither the stored captions nor visibility, so callers
     * pair it with updateCaptionVisibility when the captions change.
     */
    internal fun setCaptionTexts(
        originalText: CharSequence,
        chineseText: CharSequence,
    ) {
        binding.tvOriginalCaption.text = originalText
        binding.tvChineseCaption.text = chineseText
    }
}
