/*
 * Renders a preview-play button for one character and drives the shared TimbrePlayerManager from
 * taps. A tap runs through a chain of guards. It then either pauses the manager, when it is
 * already playing this character, or pauses any video playback and starts this character's preview
 * under a key from buildPlaybackKey. While attached, the view is registered as a playback
 * listener, and each state change redraws the icon through updatePlayIcon. That method compares
 * the key with the manager's current player id. Each tap path ends with exactly one
 * reportPendingClick call for the view saved at its start.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.audio.TimbrePlayerManager
import app.click.ClickReporter
import app.stats.VideoPlayerManager
import app.timbre.binding.ViewTimbreTrialPlayBinding
import playback.PlaybackListener
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import callback.BooleanCallback

class TimbreLibItemPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :LinearLayout(context, attrs, defStyleAttr), PlaybackListener {
    val binding: ViewTimbreTrialPlayBinding = ViewTimbreTrialPlayBinding.inflate(LayoutInflater.from(context), this)
    var onClickPlayListener: BooleanCallback?=null
    var onReportCobub: BooleanCallback?=null
    /**
     * Set by the caller; the icon does not redraw until refresh is called or the manager changes
     * state.
     */
    var curCharacterModel:CharacterModel? = null

    init {
        binding.root.setOnClickListener {
            onPlayClicked(it)
        }
    }

    private fun onPlayClicked(clickedView: View) {
        // The view is saved first so that every early return below closes the same pending click.
        ClickReporter.setPendingView(clickedView)
        if (FastClickGuard.isFastDoubleClick(clickedView)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        val character = curCharacterModel
        if (character == null) {
            ClickReporter.reportPendingClick(0)
            return
        }
        val audioUrl = character.previewAudioUrl
        // With a blank preview URL nothing can play, so a toast is shown instead.
        if (audioUrl.isBlank()) {
            ToastUtils.showShortSafe(
                clickedView.context,
                clickedView.context.getString(R.string.timbre_preview_offline_toast)
            )
            ClickReporter.reportPendingClick(0)
            return
        }
        if (!character.isOfficial && CommonUtils.isViewVisibleEnough(clickedView)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        val playerId = buildPlaybackKey(character)
        if (audioUrl.isEmpty() || playerId.isEmpty()) {
            ClickReporter.reportPendingClick(0)
            return
        }
        val manager = TimbrePlayerManager
        // Checking both the playing state and the key means a second tap on the same item pauses
        // it, while a tap on another item switches playback to that item.
        if (manager.isPlaying && playerId == manager.playerId) {
            manager.pause()
        } else {
            if (VideoPlayerManager.isPlaying()) VideoPlayerManager.pause()
            manager.playAudio(clickedView.context, audioUrl, playerId)
            onReportCobub?.invoke(true)
        }
        ClickReporter.reportPendingClick(0)
    }

    fun buildPlaybackKey(characterModel: CharacterModel?): String {
        // For id 42 the key is "character-42-" followed by the preview URL, so a changed URL
        // counts as a different track. A null model gives an empty string.
        return characterModel?.let {
            "character-${it.id}-${it.previewAudioUrl}"
        }.orEmpty()
    }

    /** Called with true when a tap starts this character's preview and false when it stops it. */
    fun setOnClickPlayListener(listener: (Boolean) -> Unit) {
        // Only an argument equal to true reaches the listener as true.
        onClickPlayListener = BooleanCallback { playing -> listener(playing == true) }
    }

    /** Called on each tap with whether the preview now plays, for the click report. */
    fun setOnReportCobub(listener: (Boolean) -> Unit) {
        onReportCobub = BooleanCallback { playing -> listener(playing == true) }
    }

    /** Redraws the play icon for the bound character. */
    fun refresh() = updatePlayIcon()

    fun updatePlayIcon() {
        val key = buildPlaybackKey(curCharacterModel)
        if (key.isNotEmpty()) {
            val manager = TimbrePlayerManager
            // The manager is shared, so a state change from any item reaches every attached view.
            // Views whose key differs report false and show the idle icon.
            if (key == manager.playerId) {
                if (manager.isPlaying){
                    onClickPlayListener?.invoke(true)
                    binding.ivTimbreListening.setImageResource(R.drawable.icon_timbre_try_listening_play)
                } else{
                    onClickPlayListener?.invoke(false)
                    binding.ivTimbreListening.setImageResource(R.drawable.icon_timbre_try_listening)
                }
            }else{
                onClickPlayListener?.invoke(false)
                binding.ivTimbreListening.setImageResource(R.drawable.icon_timbre_try_listening)
            }
        }else{
            onClickPlayListener?.invoke(false)
            binding.ivTimbreListening.setImageResource(R.drawable.icon_timbre_try_listening)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val manager = TimbrePlayerManager
        manager.addListener(this)
    }

    override fun onProgress(currentPosition: Long, totalDuration: Long) {

    }

    override fun onChangeState(state: PlaybackState) {
        updatePlayIcon()
    }

    override fun onDetachedFromWindow() {
        val manager = TimbrePlayerManager
        manager.removeListener(this)
        super.onDetachedFromWindow()
    }
}
