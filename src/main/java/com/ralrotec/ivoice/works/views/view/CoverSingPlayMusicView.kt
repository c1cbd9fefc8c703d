/*
 * A playback toggle row for one song that drives the shared timbre player and mirrors that
 * player's state in its own visuals. A click pauses the player when it is playing this song's
 * uniqueTag; otherwise it starts this song's URL and calls onReportInvoke(true). The view listens
 * to the player only while attached to a window. Each state change runs refreshPlayState, and each
 * progress update goes to the progress callback. refreshPlayState compares the song's tag with the
 * player id and shows one of three looks: idle, loading with a spinning icon, or playing with a
 * looping PAG animation. It also tells clickCallback whether this song is active.
 */
package com.ralrotec.ivoice.works.views.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.click.ClickReporter
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.works.R
import copywriting.SongBean
import app.TimbreFeatureFacade
import playback.PlaybackListener
import app.ui.binding3.CoverSingPlayMusicViewBinding

class CoverSingPlayMusicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlaybackListener {

    val binding = CoverSingPlayMusicViewBinding.inflate(
        android.view.LayoutInflater.from(context), this, true
    )

    /**
     * The song this row controls. Its uniqueTag is compared with the player id to decide whether
     * the player's state belongs to this row. While it is null, clicks only report and
     * refreshPlayState shows the idle look.
     */
    var curSongModel: SongBean? = null
    private var progressCallback: ((position: Long, duration: Long) -> Unit)? = null
    /**
     * Called with true only when a click starts playback. Pausing never calls it.
     */
    var onReportInvoke: ((isNetUrl: Boolean) -> Unit)? = null
    private var clickCallback: ((isPlaying: Boolean) -> Unit)? = null

    private var rotateAnimator: ObjectAnimator? = null

    init {
        binding.root.setOnClickListener { view ->
            ClickReporter.setPendingView(view)
            // A fast repeat click is dropped, but it still flushes the pending report with 0. This
            // way each click that sets a pending view ends with one reportPendingClick call.
            if (com.ralrotec.ivoice.utils.FastClickGuard.isFastDoubleClick(view)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            curSongModel?.let {
                // A null or empty songUrl makes the click do nothing except report.
                if (it.songUrl?.isNotEmpty() == true) {
                    // 使用 TimbreRepository 播放音频
                    val audioPlayer = TimbreFeatureFacade.getTimbrePlayer()
                    // The player pauses only if it is playing this same tag. If it is playing tag
                    // "B" and this row holds "A", or if it is paused on "A", the else branch calls
                    // playAudio for "A".
                    if (audioPlayer.isPlaying() && it.uniqueTag == audioPlayer.getPlayerId()) {
                        audioPlayer.pause()
                    } else {
                        audioPlayer.playAudio(view.context, it.songUrl, it.uniqueTag)
                        onReportInvoke?.invoke(true)
                    }
                }
            }
            ClickReporter.reportPendingClick(0)
        }
        binding.pagSongPlayStatus.setPath("assets://timbre_play.pag")
        // A repeat count of -1 keeps the playing indicator looping until refreshPlayState calls
        // stop().
        binding.pagSongPlayStatus.setRepeatCount(-1)
    }

    fun setOnPlayProcessListener(callback: ((position: Long, duration: Long) -> Unit)?) {
        this.progressCallback = callback
    }

    fun setOnClickPlayListener(callback: ((isPlaying: Boolean) -> Unit)?) {
        this.clickCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added here and removed before detach, so a row taken off screen no
        // longer refreshes or forwards progress.
        TimbreFeatureFacade.getTimbrePlayer().addListener(this)
    }

    override fun onDetachedFromWindow() {
        TimbreFeatureFacade.getTimbrePlayer().removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onChangeState(state: PlaybackState) {
        // The state argument is ignored. refreshPlayState reads isPlaying and isPrepared directly
        // from the player.
        refreshPlayState()
    }

    override fun onProgress(position: Long, duration: Long) {
        progressCallback?.invoke(position, duration)
    }

    /**
     * 触发播放点击
     */
    fun triggerPlayClick() {
        // The click goes through the same listener, so the fast-click guard and reporting also
        // apply to programmatic triggers.
        binding.root.performClick()
    }

    /**
     * 开始加载旋转动画
     */
    fun startRotateAnimation() {
        // Cancelling first keeps at most one animator on the loading icon, even when refreshes
        // call this repeatedly.
        stopRotateAnimation()
        rotateAnimator = android.animation.ObjectAnimator.ofFloat(binding.ivSongPlayLoading, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = android.animation.ObjectAnimator.INFINITE
            repeatMode = android.animation.ObjectAnimator.RESTART
            start()
        }
    }

    /**
     * 停止旋转动画
     */
    fun stopRotateAnimation() {
        rotateAnimator?.let {
            it.cancel()
            // Resets the icon to upright so it does not stay tilted at the angle where it was
            // cancelled.
            binding.ivSongPlayLoading.rotation = 0f
        }
        rotateAnimator = null
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    /**
     * 刷新播放状态显示
     */
    fun refreshPlayState() {
        val curSong = curSongModel
        val audioPlayer = TimbreFeatureFacade.getTimbrePlayer()

        // This is false when there is no song or another row's tag owns the player. In that case
        // the row shows idle even if audio is playing.
        val isMatch = curSong != null && curSong.uniqueTag == audioPlayer.getPlayerId()
        if (!isMatch) {
            clickCallback?.invoke(false)
            binding.bgView.background = binding.bgView.context.getDrawable(R.color.transparent)
            binding.ivSongPlayLoading.visibility = View.GONE
            stopRotateAnimation()
            binding.pagSongPlayStatus.visibility = View.GONE
            binding.pagSongPlayStatus.stop()
            return
        }

        when {
            // Playing is checked before prepared. So the spinner appears only when isPrepared is
            // true and isPlaying is false.
            audioPlayer.isPlaying() -> {
                clickCallback?.invoke(true)
                binding.bgView.background = binding.bgView.context.getDrawable(R.drawable.bg_shape_radius_8_solid_204eff_50)
                binding.ivSongPlayLoading.visibility = View.GONE
                stopRotateAnimation()
                binding.pagSongPlayStatus.visibility = View.VISIBLE
                binding.pagSongPlayStatus.play()
            }
            audioPlayer.isPrepared() -> {
                clickCallback?.invoke(true)
                binding.bgView.background = binding.bgView.context.getDrawable(R.drawable.bg_shape_radius_8_solid_204eff_50)
                binding.ivSongPlayLoading.visibility = View.VISIBLE
                binding.ivSongPlayLoading.setImageResource(R.drawable.icon_play_status_loading)
                binding.pagSongPlayStatus.visibility = View.GONE
                binding.pagSongPlayStatus.stop()
                startRotateAnimation()
            }
            else -> {
                // The tag matches, but the player is neither playing nor prepared. The row shows
                // the same idle look as a mismatch.
                clickCallback?.invoke(false)
                binding.bgView.background = binding.bgView.context.getDrawable(R.color.transparent)
                binding.ivSongPlayLoading.visibility = View.GONE
                stopRotateAnimation()
                binding.pagSongPlayStatus.visibility = View.GONE
                binding.pagSongPlayStatus.stop()
            }
        }
    }
}
