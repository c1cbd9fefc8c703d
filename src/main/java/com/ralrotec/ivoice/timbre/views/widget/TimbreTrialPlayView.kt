/*
 * A pill-shaped trial-listen button that plays or pauses a timbre's synthesized sample through the
 * shared player and shows the player's state. The host sets curTimbreModel and pageSource. A tap
 * goes to the companion's onPlayClicked, which toggles playback and sends an analytics event
 * chosen by pageSource. While attached, the view listens to the player, and each state change runs
 * refreshPlayState, which compares the model's URL with the player's current source to choose the
 * loading, playing or idle look.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.common.models.TimbreModel
import app.audio.TimbrePlayerManager as PlayerManager
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.FastClickGuard as FastClickChecker
import com.ralrotec.ivoice.utils.tracker.EventTracker
import databinding.TrialPlayBinding
import display.dp
import playback.PlaybackListener as PlaybackObserver
import resource.color

/**
 * JvmOverloads generates the constructor with context and attributes that XML inflation calls.
 */
class TimbreTrialPlayView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), PlaybackObserver {

    /**
     * The layout is inflated with this view as its parent, so its children sit directly inside
     * this LinearLayout.
     */
    val binding: TrialPlayBinding = TrialPlayBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Assigning a model does not redraw the view; refreshPlayState must be called afterwards.
     * While it is null, taps do nothing.
     */
    var curTimbreModel: TimbreModel? = null

    private var rotationAnimator: ObjectAnimator? = null
    /**
     * Only the values 0 and 2 make a tap send an analytics event; any other value sends none.
     */
    var pageSource: Int = 0

    init {
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The height is fixed at 30dp, while the width wraps its content with a 66dp minimum.
            height = 30f.dp
        }
        minimumWidth = 66f.dp
        setLayoutParams(layoutParams)
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        setBackgroundResource(R.drawable.bg_corners_42dp_1dp_d5d8ed)

        setOnClickListener {
            onPlayClicked(this)
        }
    }


    private fun startRotation() {
        // Cancelling first means repeated loading refreshes never leave an earlier infinite
        // animator running next to the new one.
        stopRotation()
        // The animator turns the icon once per second and restarts forever until stopRotation
        // cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(binding.ivStatus, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    private fun stopRotation() {
        rotationAnimator?.let {
            it.cancel()
            // Resetting the angle keeps a cancelled spin from leaving the icon tilted.
            binding.ivStatus.rotation = 0f
        }
        rotationAnimator = null
    }

    fun refreshPlayState() {
        // The view reflects the player only when its own sample is the one loaded. A null player
        // source is compared as an empty string.
        curTimbreModel?.takeIf {
            it.synthesisAudioUrl == (PlayerManager.getCurUrl() ?: "")
        }?.also {
            // Loading takes priority, and the early return skips stopRotation so the spinner keeps
            // turning.
            if (PlayerManager.isLoading()) {
                binding.ivStatus.setImageResource(R.drawable.icon_play_status_loading)
                startRotation()

                binding.ivTimbre.setTextColor(color(R.color.color_d8dae5))
                binding.ivTimbre.text = "加载中"
                return
            }

            stopRotation()

            binding.ivStatus.setImageResource(
                if (PlayerManager.isPlaying()) R.drawable.icon_main_color_play_status
                else R.drawable.icon_main_color_pause_status
            )
            binding.ivTimbre.setTextColor(color(R.color.color_msk_main))
            binding.ivTimbre.text = "试听"
        } ?: run {
            stopRotation()

            binding.ivStatus.setImageResource(R.drawable.icon_main_color_pause_status)
            binding.ivTimbre.setTextColor(color(R.color.color_msk_main))
            binding.ivTimbre.text = "试听"
        }
    }

    /** 小尺寸（30dp），隐藏文字 */
    fun setCompact(isCompact: Boolean) {
        // Only true changes the layout; false leaves the current size and label as they are.
        if (isCompact) {
            minimumWidth = 30f.dp
            layoutParams.width = 30f.dp
            binding.ivStatus.layoutParams?.let {
                if (it is LayoutParams) {
                    it.marginStart = 0
                }
            }
            binding.ivTimbre.isVisible = !isCompact
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listening only while attached means state changes redraw the view only while it is on
        // screen.
        PlayerManager.addObserver(this)
    }

    public override fun onDetachedFromWindow() {
        // Removing the listener and cancelling the infinite animator on detach stops the player
        // from calling back into a view that is off screen.
        PlayerManager.removeObserver(this)
        stopRotation()
        super.onDetachedFromWindow()
    }

    override fun onProgress(position: Long, duration: Long) {
    }

    override fun onChangeState(newState: PlaybackState) {
        // Progress ticks are ignored; only state changes redraw the button.
        refreshPlayState()
    }

    private companion object {
        fun onPlayClicked(view: TimbreTrialPlayView) {
            if (FastClickGuard.isFastDoubleClick(view)) return

            view.curTimbreModel?.run {
                // Non-official timbres pass an extra fast-click check on top of the double-click
                // guard.
                if (!isOfficial) {
                    if (FastClickChecker.isFastClick(view)) return
                }
            }
            view.curTimbreModel?.run {
                // The player pauses only when it is playing this same URL. Otherwise this sample
                // starts, even if another one is playing.
                if (PlayerManager.isPlaying() && synthesisAudioUrl == (PlayerManager.getCurUrl() ?: "")) {
                    PlayerManager.pause()
                } else {
                    PlayerManager.play(
                        view.context,
                        synthesisAudioUrl,
                    )
                }

                // A pageSource of 0 sends the recommendation-page event, and 2 sends the
                // timbre-library event with an official or mine option.
                if (view.pageSource == 0) {
                    EventTracker.trackSelectClick(
                        suffix = "AC2025080704",
                        panelName = "推荐页",
                        tabPath = "音色库",
                        optionName = "试听",
                        attrValue = id.toString(),
                        attrValue2 = name
                    )
                } else if (view.pageSource == 2) {
                    EventTracker.trackSelectClick(
                        suffix = "AC2025080725",
                        panelName = "音色库",
                        tabPath = "试听",
                        optionName = if (isOfficial) "官方" else "我的",
                        attrValue = id.toString(),
                        attrValue2 = name
                    )
                }
            }
        }
    }
}

/** The player calls this view makes, under the names TimbrePlayerManager gives them. */
private fun PlayerManager.getCurUrl(): String? = getSource()
private fun PlayerManager.isLoading(): Boolean = isBuffering()
private fun PlayerManager.addObserver(observer: PlaybackObserver) = addListener(observer)
private fun PlayerManager.removeObserver(observer: PlaybackObserver) = removeListener(observer)
/**
 * Playback always passes null as the third argument.
 */
private fun PlayerManager.play(context: Context, url: String) = playAudio(context, url, null)

/** A tap on a timbre option: the event's id, its panel and tab, the option and the timbre's id and name. */
private fun EventTracker.trackSelectClick(
    suffix: String,
    panelName: String,
    tabPath: String,
    optionName: String,
    attrValue: String?,
    attrValue2: String?
) = trackAppClick(
    exclusiveId = suffix,
    title = panelName,
    elementContent = optionName,
    pageType = tabPath,
    elementBusinessId = attrValue,
    elementBusinessContent = attrValue2
)
