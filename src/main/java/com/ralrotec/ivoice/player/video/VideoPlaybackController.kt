/*
 * Wraps a single lazily built ExoPlayer in a process-wide object. prepare builds the player on
 * first use and registers playerListener, which turns the player's callbacks into a PlaybackState
 * through syncState. setState is the only place state changes: it notifies the attached listeners
 * and starts or stops the 500 ms progress ticker, which runs only while PLAYING. The fields are
 * unsynchronised and the ticker posts to the main looper, so calls belong on the main thread.
 */
package com.ralrotec.ivoice.player.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.player.PlaybackState
import playback.PlaybackListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 视频播放控制：全局只有一个播放器，同一时间只播放一个视频地址，可挂到列表项的 StyledPlayerView 上，
 * 或以全屏弹窗播放。状态与进度通知给 attach 的监听者。
 */
object VideoPlaybackController {

    private const val PROGRESS_INTERVAL_MS = 500L

    private var player: ExoPlayer? = null
    private var url: String? = null
    private var attachedView: StyledPlayerView? = null
    private var state = PlaybackState.IDLE
    private val listeners = CopyOnWriteArraySet<PlaybackListener>()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The task reposts itself only while the state is PLAYING, and setState removes it on every
     * change, so only one chain of posts runs at a time.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            notifyProgress()
            if (state == PlaybackState.PLAYING) handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) = syncState()

        override fun onIsPlayingChanged(isPlaying: Boolean) = syncState()

        override fun onPlayerError(error: PlaybackException) = setState(PlaybackState.ERROR)
    }

    fun attach(listener: PlaybackListener) {
        listeners.add(listener)
    }

    fun detach(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    fun currentUrl(): String? = url

    fun isPlaying(): Boolean = state == PlaybackState.PLAYING

    fun isPaused(): Boolean = state == PlaybackState.PAUSED

    fun isLoading(): Boolean = state == PlaybackState.LOADING

    fun currentPosition(): Long = player?.currentPosition ?: 0L

    /**
     * 0 while the duration is still unknown.
     */
    fun duration(): Long = player?.duration?.takeIf { it > 0L } ?: 0L

    /**
     * Both checks are needed, because view.player can be changed elsewhere while attachedView
     * still refers to this view.
     */
    fun isAttachedTo(view: StyledPlayerView): Boolean = attachedView === view && view.player === player

    /**
     * Loads url into the shared player, unless it is already loaded, and shows it in view, without
     * starting playback.
     */
    fun prepare(context: Context, view: StyledPlayerView, url: String) {
        val exo = player ?: ExoPlayer.Builder(context.applicationContext).build().also {
            it.addListener(playerListener)
            player = it
        }
        // A new url replaces the media item. The same url is prepared again only when the player
        // has fallen back to STATE_IDLE, as after an error. Re-attaching a list item to the url
        // already loaded therefore keeps its position and state.
        if (this.url != url) {
            this.url = url
            exo.setMediaItem(MediaItem.fromUri(url))
            exo.prepare()
            setState(PlaybackState.LOADING)
        } else if (exo.playbackState == Player.STATE_IDLE) {
            exo.prepare()
            setState(PlaybackState.LOADING)
        }
        // Only one view shows the player at a time; the previous view's player is cleared before
        // the new view takes it.
        if (attachedView !== view) {
            attachedView?.player = null
            attachedView = view
        }
        view.player = exo
    }

    fun playInView(context: Context, url: String, view: StyledPlayerView) {
        prepare(context, view, url)
        // An ended video is sought back to 0 so that play starts it again instead of staying at
        // the end.
        player?.let { if (it.playbackState == Player.STATE_ENDED) it.seekTo(0L) }
        player?.play()
    }

    /**
     * Stops the shared player and plays url full screen from the start.
     */
    fun playPopup(context: Context, url: String) {
        // stop clears url, so a later prepare of the same url loads it afresh rather than reusing
        // the stopped player.
        stop()
        FullScreenVideoActivity.start(context, url, 0L, true, false)
    }

    /**
     * forceUpdate tells the listeners the new position at once.
     */
    fun seekTo(positionMs: Long, playWhenReady: Boolean = false, forceUpdate: Boolean = false) {
        val exo = player ?: return
        // Negative positions are clamped: seekTo(-300) seeks to 0.
        exo.seekTo(positionMs.coerceAtLeast(0L))
        if (playWhenReady) exo.play()
        if (forceUpdate) notifyProgress()
    }

    fun stop() {
        player?.let {
            it.stop()
            it.clearMediaItems()
        }
        url = null
        setState(PlaybackState.IDLE)
    }

    /**
     * Detaches the player from view; playback goes on only while another view holds it.
     */
    fun release(view: StyledPlayerView) {
        // A call from a view that no longer holds the player does nothing. For example, after
        // prepare has moved the player to another list item, the new holder keeps playing.
        if (attachedView !== view) return
        view.player = null
        attachedView = null
        stop()
    }

    private fun syncState() {
        val exo = player ?: return
        val newState = when {
            exo.isPlaying -> PlaybackState.PLAYING
            exo.playbackState == Player.STATE_BUFFERING -> PlaybackState.LOADING
            exo.playbackState == Player.STATE_ENDED -> PlaybackState.ENDED
            // READY directly after LOADING means the media has just become ready; READY at any
            // other time without playing is treated as a pause. For example, prepare sets LOADING
            // and the player reaches READY, giving READY; later, play then pause leaves READY with
            // isPlaying false, giving PAUSED.
            exo.playbackState == Player.STATE_READY -> if (state == PlaybackState.LOADING) PlaybackState.READY else PlaybackState.PAUSED
            else -> PlaybackState.IDLE
        }
        setState(newState)
    }

    private fun setState(newState: PlaybackState) {
        // Repeated identical states are dropped, so listeners hear each change once and the ticker
        // is not restarted.
        if (state == newState) return
        state = newState
        handler.removeCallbacks(progressTask)
        // post, rather than postDelayed, makes the first progress report go out at once when
        // playback starts.
        if (newState == PlaybackState.PLAYING) handler.post(progressTask)
        listeners.forEach { it.onChangeState(newState) }
    }

    private fun notifyProgress() {
        val position = currentPosition()
        val total = duration()
        listeners.forEach { it.onProgress(position, total) }
    }
}
