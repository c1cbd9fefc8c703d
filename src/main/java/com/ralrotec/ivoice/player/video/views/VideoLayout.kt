/*
 * Wraps a shared player in a touch-driven frame that shows loading and pause overlays for one
 * video URL. load stores the URL and either plays at once or binds the output and applies the
 * READY look. play registers playerListener with VideoPlayerManager, whose state and progress
 * callbacks drive updateForState and are passed on to the external listeners. Single taps toggle
 * play and pause, double taps go to onDoubleClickInvoker, and ENDED can trigger a debounced
 * restart from zero. seekTo runs the real seek later on the main-thread handler, and the flags
 * userSeeking, wasPlayingBeforeSeek, ignoreTap and seekPosition tell updateForState whether a
 * pause or ready state came from the user or from a seek or restart.
 */
package com.ralrotec.ivoice.player.video.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import callback.ClickAction
import com.ralrotec.ivoice.player.PlaybackState
import app.video.binding.VideoLayoutBinding
import playback.PlaybackListener as PlayerStateListener
import app.stats.VideoPlayerManager

/**
 * 播放单条视频资源的完整能力封装，负责与外界的播放状态交互。
 */
class VideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate places the layout's views directly under this frame at
     * construction.
     */
    private val binding: VideoLayoutBinding = VideoLayoutBinding.inflate(LayoutInflater.from(context), this)

    /** 当前视频地址，null 表示未加载 */
    private var videoUrl: String? = null

    /** 是否监听了播放状态 */
    private var listening = false

    /** 外部监听器集合 */
    private val listeners = mutableListOf<PlaybackListener>()

    /** 播放器事件监听，多个 listener 集中管理，保证每个监听都能收到 */
    private val playerListener: PlayerStateListener = object : PlayerStateListener {
        // Overlays are refreshed first, then each external listener gets the same state, with an
        // empty string as the URL when videoUrl is null.
        override fun onChangeState(state: PlaybackState) {
            updateForState(state)
            listeners.forEach { it.onStateChanged(videoUrl.orEmpty(), state) }
        }

        override fun onProgress(position: Long, duration: Long) {
            // While a seek is pending, listeners see the requested position instead of the
            // player's; after seekTo(30000) they get 30000 until the 300 ms reset following the
            // seek, even if the player still reports 12000.
            val displayPosition = seekPosition ?: position
            listeners.forEach { it.onProgress(displayPosition, duration) }
        }
    }

    /** 记录最后一次重播时间，防止快速重复触发 */
    private var lastTapTime = 0L

    /** 标记是否正在进行跳转操作 */
    private var userSeeking = false

    /** seek 前记录播放状态，确保恢复时状态一致 */
    private var wasPlayingBeforeSeek = false

    /** 保存 seek 操作的待执行任务，便于在新的 seek 覆盖旧操作时移除 */
    private var pendingSeek: Runnable? = null

    /** 标记播放器是否已经准备好 */
    private var readied = false

    /** 忽略点击状态，用于视频结束时的处理 */
    private var ignoreTap = false

    /** 用户手动暂停标记，区分是用户行为还是系统行为 */
    private var userVideoPause: Boolean = false

    /** seek 操作后的位置，用于在 seek 完成前继续显示该位置 */
    private var seekPosition: Long? = null

    /** 双击事件处理器 */
    var onDoubleClickInvoker: ClickAction? = null

    /** 检测单击与双击手势 */
    private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // GestureDetector confirms a single tap only after the double-tap timeout, so a double tap
        // never also toggles playback.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            togglePlayback()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleClickInvoker?.invoke()
            return true
        }
    })

    init {
        // 视频层可点击，FrameLayout 不会默认拦截事件
        isClickable = true
    }

    /**
     * Main-looper handler that runs the delayed seek, the restart from zero and the 300 ms flag
     * resets; pause and release clear every callback queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 默认开启视频结束后自动重播 */
    private var continueEndAutoPlay = true

    /** 添加播放状态监听 */
    fun addListener(listener: PlaybackListener) {
        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /** 移除播放状态监听 */
    fun removeListener(listener: PlaybackListener) {
        listeners.remove(listener)
    }

    /** 设置视频结束后是否自动重播 */
    fun setContinueEndAutoPlay(enabled: Boolean) {
        continueEndAutoPlay = enabled
    }

    fun setReadied(readied: Boolean) {
        this.readied = readied
    }

    fun setUserSeek(userSeek: Boolean) {
        userSeeking = userSeek
    }

    fun setUserVideoPause(userVideoPause: Boolean) {
        this.userVideoPause = userVideoPause
    }

    /**
     * 加载并选择是否立即播放
     *
     * @param url 视频地址
     * @param playWhenReady true 时立即播放，false 时停留在封面等待手动点击
     */
    fun load(url: String, playWhenReady: Boolean) {
        // An empty URL leaves the previous URL and overlays untouched.
        if (url.isEmpty()) return
        videoUrl = url
        showLoading()
        if (playWhenReady) {
            play()
        } else {
            // 关联本组件的视频输出，但不立即播放
            VideoPlayerManager.playInView(context, url, binding.playerView)
            // No state listener is registered on this branch, so the view applies READY itself;
            // with no seek or restart running, READY keeps the loading animation on and hides the
            // pause overlay.
            updateForState(PlaybackState.READY)
        }
    }

    /**
     * 播放当前视频
     */
    fun play(): Boolean {
        val url = videoUrl
        // Returns false without touching the player when nothing has been loaded or after release.
        if (url.isNullOrEmpty()) return false
        // Registering before attachAndPlay lets the state callbacks raised by starting playback
        // reach updateForState; a second call does nothing while already listening.
        registerListener()
        VideoPlayerManager.attachAndPlay(context, url, binding.playerView)
        return true
    }

    /** 暂停播放 */
    fun pause() {
        // Clearing every seek and restart flag makes the PAUSED update below take the branch that
        // shows the pause overlay; any queued seek, restart or reset on the handler is dropped
        // too.
        userSeeking = false
        wasPlayingBeforeSeek = false
        ignoreTap = false
        seekPosition = null
        handler.removeCallbacksAndMessages(null)
        // The listener is removed before pausing, so the view applies PAUSED itself rather than
        // relying on a player callback.
        unregisterListener()
        VideoPlayerManager.pause()
        updateForState(PlaybackState.PAUSED)
    }

    /** 重置跳转与重播状态 */
    fun stop() {
        // Resets the same flags as pause, but leaves the listener registered and the handler queue
        // and overlays as they are.
        userSeeking = false
        wasPlayingBeforeSeek = false
        ignoreTap = false
        seekPosition = null
        VideoPlayerManager.stopAndClear()
    }

    /** 释放播放视图并清空状态 */
    fun release() {
        // Cancels any queued seek and other handler work and detaches from the player, then
        // forgets the URL and external listeners, so play returns false until load is called
        // again.
        pendingSeek?.let { handler.removeCallbacks(it) }
        pendingSeek = null
        handler.removeCallbacksAndMessages(null)
        seekPosition = null
        ignoreTap = false
        lastTapTime = 0
        unregisterListener()
        VideoPlayerManager.releaseView(binding.playerView)
        videoUrl = null
        listeners.clear()
    }

    fun showLoading() {
        binding.videoLoading.isVisible = true
        binding.flPauseStatus.isVisible = false
    }

    /** 根据播放状态刷新加载与暂停视图 */
    fun updateForState(state: PlaybackState) {
        // Each state sets the loading animation, the pause overlay and the player view's
        // visibility; READY, PLAYING and PAUSED also consume the seek flags.
        when (state) {
            PlaybackState.IDLE -> {
                binding.videoLoading.setLoading(true)
                binding.flPauseStatus.isVisible = false
                binding.playerView.isInvisible=true
            }
            PlaybackState.LOADING -> {
                binding.videoLoading.setLoading(true)
                binding.flPauseStatus.isVisible = false
            }
            PlaybackState.READY,
            PlaybackState.PLAYING -> {
                readied = true
                // The first ready state after seekTo ends the seek: the pause overlay returns only
                // if playback was paused before seeking and the player reports READY rather than
                // PLAYING, so seeking while paused shows it and seeking while playing hides it.
                if (userSeeking) {
                    userSeeking = false
                    if (!wasPlayingBeforeSeek && state == PlaybackState.READY ) {
                        binding.flPauseStatus.isVisible = true // 准备完成后保持暂停
                    } else {
                        binding.flPauseStatus.isVisible = false
                    }
                    wasPlayingBeforeSeek = false
                    binding.videoLoading.setLoading(false) // 操作完成，隐藏 loading
                } else {
                    // Here ignoreTap means a restart from handleTapDebounced is running, and the
                    // PLAYING that follows clears it.
                    if (ignoreTap && state == PlaybackState.PLAYING) {
                        ignoreTap = false // 视频结束重播完成，消费掉当前的 ignoreTap，防止阻塞下一次点击
                        binding.videoLoading.setLoading(false)
                        binding.flPauseStatus.isVisible = false
                    } else {
                        // 隐藏加载或者保持 loading
                        binding.videoLoading.setLoading(state == PlaybackState.READY)
                        binding.flPauseStatus.isVisible = false
                    }
                }
                binding.playerView.isInvisible=false
            }
            PlaybackState.PAUSED -> {
                binding.videoLoading.setLoading(false)
                binding.playerView.isInvisible=false
                // A pause during a seek started while playing, or during a restart, is treated as
                // passing: loading shows instead of the pause overlay, and the flags stay set for
                // the following READY or PLAYING.
                if ( (userSeeking && wasPlayingBeforeSeek) || ignoreTap) {
                    binding.flPauseStatus.isVisible = false // 系统/seek 触发的暂停，不显示 pause 图标
                    binding.videoLoading.setLoading(true)
                } else {
                    // A seek begun while paused is finished by this PAUSED state, and the pause
                    // overlay shows.
                    if (userSeeking) {
                        userSeeking = false
                        wasPlayingBeforeSeek = false
                    }
                    binding.flPauseStatus.isVisible = true
                }
            }
            PlaybackState.ENDED -> {
                // With auto-replay on, ENDED restarts from zero through the debounced path, which
                // returns early unless this view is the one the manager is showing.
                if (continueEndAutoPlay) {
                    handleTapDebounced()
                } else {
                    binding.videoLoading.setLoading(false)
                    binding.flPauseStatus.isVisible = true
                    binding.playerView.isInvisible=false
                }
            }
            PlaybackState.ERROR -> {
                // Clearing ignoreTap lets the next restart run after an error.
                ignoreTap = false
                binding.videoLoading.setLoading(false)
                binding.flPauseStatus.isVisible = true
            }
        }
    }
    /** 单击切换播放与暂停 */
    fun togglePlayback() {
        // The decision uses the manager's playing state rather than this view's URL; pausing by
        // tap also sets userVideoPause.
        if (VideoPlayerManager.isPlaying()) {
            userVideoPause = true
            pause()
        } else if (videoUrl != null) {
            play() // 无论当前视频是否是加载状态，都认为是用户想要播放的操作
        }
    }

    /** 视频结束后从头重播，500ms 内只触发一次 */
    fun handleTapDebounced() {
        // Only the active view restarts, and a call while ignoreTap is set or within 500 ms of the
        // last accepted one is dropped; calls at 1000 ms and 1400 ms restart once.
        if (!isReadyToPlay()) return
        val now = System.currentTimeMillis()
        if (ignoreTap || now - lastTapTime < 500) return
        ignoreTap = true
        lastTapTime = now
        binding.videoLoading.setLoading(true)
        binding.flPauseStatus.isVisible = false
        // The seek is posted to run after the current callback returns, and readiness is checked
        // again because the active view may change in between.
        handler.post {
            if (!isReadyToPlay()) {
                ignoreTap = false
                return@post
            }
            VideoPlayerManager.seekTo(0, true)
            // 防止立刻触发播放完毕导致循环播放，延迟重置
            handler.postDelayed({
                ignoreTap = false
            }, 300)
        }
    }
    /** 是否有视频在播放 */
    fun isPlaying(): Boolean {
        return VideoPlayerManager.isPlaying()
    }
    /** 判断当前VideoLayout 是否可被安全播放 */
    fun isReadyToPlay(): Boolean {
        val url = videoUrl
        // An absent or empty URL means this view cannot be the active one.
        if (url.isNullOrEmpty()) return false
        // Both conditions must hold: the manager's current URL equals this view's, and
        // isShowingActiveSlot is true for this playerView.
        return url == VideoPlayerManager.currentUrl && VideoPlayerManager.isShowingActiveSlot(binding.playerView)
    }

    /** 获取当前播放位置 */
    fun getCurrentPosition(): Long {
       // The pending seek target is preferred so a progress display does not jump back before the
       // seek lands.
       return seekPosition?: VideoPlayerManager.getCurrentPosition()
    }
    /** 获取当前视频时长 */
    fun getDuration(): Long {
        return VideoPlayerManager.getDuration()
    }

    /**
     * 支持延迟执行的 seek 操作
     */
    fun seekTo(positionMs: Long, delayMs: Long = 150L) {
        // A new seek cancels a queued one, so seekTo(5000) followed by seekTo(8000) 100 ms later
        // yields a single seek to 8000 after another 150 ms; wasPlayingBeforeSeek is captured now
        // and passed to the manager to keep the play or pause state.
        pendingSeek?.let { handler.removeCallbacks(it) }
        wasPlayingBeforeSeek = isPlaying()
        userSeeking = true
        seekPosition = positionMs
        binding.videoLoading.setLoading(true)
        binding.flPauseStatus.isVisible = false
        val task = Runnable {
            VideoPlayerManager.seekTo(positionMs, wasPlayingBeforeSeek)
            // seekPosition is kept 300 ms past the seek so position reads and progress callbacks
            // still report the target meanwhile.
            handler.postDelayed({
                seekPosition = null
            }, 300)
            pendingSeek = null
        }.also { pendingSeek = it }
        handler.postDelayed(task, delayMs)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, and super handles it only when the detector does
        // not consume it.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    fun registerListener() {
        // The listening flag keeps the manager from holding playerListener twice.
        if (listening) return
        VideoPlayerManager.addStateListener(playerListener)
        listening = true
    }

    fun unregisterListener() {
        if (!listening) return
        VideoPlayerManager.removeStateListener(playerListener)
        listening = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binds the player view to the manager each time this view enters a window.
        VideoPlayerManager.bindView(context, binding.playerView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
    /**
     * 外部期望获得状态变更（加载中/准备好/播放/暂停等）的时候，注入监听
     */
    interface PlaybackListener {
        /**  状态发生变化时回调 */
        fun onStateChanged(videoUrl: String, state: PlaybackState)

        /**  播放进度变化时回调 */
        fun onProgress(positionMs: Long, durationMs: Long)
    }


}

// The binding's views under the ids this layout names them by.
private val VideoLayoutBinding.videoLoading get() = loadingLayout
private val VideoLayoutBinding.flPauseStatus get() = pauseStatusLayout
