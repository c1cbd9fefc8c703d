/*
 * Shows one video full-screen and edge-to-edge on a player it borrows from VideoPlayerManager
 * instead of creating its own. onCreate reads the launch extras and wires the close, gesture and
 * retry handlers. loadVideo then either rebinds the clip the manager already holds or attaches a
 * new one, seeking as the extras ask. Two Player listeners show or hide the error tip and, in
 * result or pause-on-finish mode, rewind ended playback to zero and pause it. finish reports the
 * position to the caller or pauses, guarded so it runs once, and onDestroy removes the listeners
 * and hands the view back to the manager.
 */
package com.ralrotec.ivoice.player.video

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.R
import app.video.binding.FullScreenVideoBinding
import com.ralrotec.ivoice.activities.WorkDetailActivity
import app.stats.VideoPlayerManager

/**
 * 全屏视频播放页面
 * 
 * 职责：
 * 1. 全屏视频播放，占满整个屏幕
 * 2. 沉浸式模式，按系统栏 Insets 调整关闭按钮和底部控制条
 * 3. 提供关闭按钮退出全屏
 */
class FullScreenVideoActivity : AppCompatActivity() {

    /** ViewBinding */
    private lateinit var binding: FullScreenVideoBinding

    /** 当前播放的视频URL */
    private var videoUrl: String? = null

    /** 播放器实例 */
    private var player: ExoPlayer? = null

    /** 起始播放位置（毫秒） */
    private var startPosition: Long = 0L

    /** 是否自动播放 */
    private var playWhenReady: Boolean = true

    /** 是否应该恢复之前的播放会话 */
    private var shouldRestore: Boolean = false

    /** 是否返回播放位置到调用方 */
    private var returnResult: Boolean = false

    /** 播放完成后暂停而非循环 */
    private var pauseOnFinish: Boolean = false

    /** 关联的作品ID（长按可跳转到作品） */
    private var workId: Long = -1L

    /** 防止重复处理返回结果 */
    private var finishHandled: Boolean = false

    /** 播放结束监听器（用于监听播放完成） */
    private var endedListener: Player.Listener? = null

    /** 播放器状态监听器 */
    private var playerListener: Player.Listener? = null

    /** 手势检测器 */
    private lateinit var gestureDetector: GestureDetector

    /**
     * Activity创建时调用
     * 
     * 核心步骤：
     * 1. 设置全屏和沉浸式模式（边到边显示）
     * 2. 从Intent获取视频URL
     * 3. 设置关闭按钮
     * 4. 初始化PlayerView（全屏播放）
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 使用ViewBinding加载布局
        binding = FullScreenVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // === 1. 设置沉浸式模式 ===
        setupWindow()
        // Must run after setContentView because it reads the close button's layout params; the
        // listener it installs recomputes margins on every insets dispatch, not just this once.
        setupInsetsListener()

        // === 2. 获取传递过来的数据 ===
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL)
        // Negative positions become 0, and loadVideo treats 0 as "no explicit seek" unless paused
        // playback is requested.
        startPosition = intent.getLongExtra(EXTRA_START_POSITION, 0L).coerceAtLeast(0L)
        playWhenReady = intent.getBooleanExtra(EXTRA_PLAY_WHEN_READY, true)
        shouldRestore = intent.getBooleanExtra(EXTRA_SHOULD_RESTORE, false)
        returnResult = intent.getBooleanExtra(EXTRA_RETURN_RESULT, false)
        pauseOnFinish = intent.getBooleanExtra(EXTRA_PAUSE_ON_FINISH, false)
        // The default is -1, and onLongPress only opens the work when the id is above 0, so zero
        // or any negative id disables the long press.
        workId = intent.getLongExtra(EXTRA_WORK_ID, -1L)

        // === 3. 设置关闭按钮 ===
        binding.closeButton.setOnClickListener { finish() }

        // === 4. 设置播放控件 ===
        // 显示播放控件
        binding.playerView.useController = true
        binding.playerView.setControllerShowTimeoutMs(0) // 0 表示不自动隐藏
        binding.playerView.setControllerHideOnTouch(false) // 触摸时不隐藏控制器
        
        // 点击错误视图时重试播放
        binding.playErrorView.setOnClickListener { playOrResume() }

        // === 5. 设置手势监听（下滑退出全屏、长按打开关联作品）===
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Opens the work detail page without finishing, so this page stays underneath it.
            override fun onLongPress(e: MotionEvent) {
                if (workId > 0L) {
                    WorkDetailActivity.start(this@FullScreenVideoActivity, workId)
                }
            }

            // Called repeatedly during one drag with e1 as the down event, so yDiff is the total
            // drag so far: from y=300 to y=520 gives 220 and closes the page. Upward drags are
            // negative and never close, and horizontal movement is ignored.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (e1 == null) return false
                val yDiff = e2.y - e1.y
                if (yDiff > 200) { // 下滑超过 200px 时退出
                    finish()
                    return true
                }
                return false
            }
        })

        // Every touch reaches the detector first, which is what lets onScroll see the down event
        // that later becomes e1.
        binding.playerView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // 返回 false，让 PlayerView 内部的控制器点击/交互依然能够正常响应（如点击显示/暂停）
            false 
        }

        // === 6. 验证视频URL ===
        if (videoUrl.isNullOrBlank()) {
            // finish still runs its once-only block here, but with a blank URL it sets no result
            // and does not pause; the return keeps loadVideo from running.
            finish()
            return
        }

        // === 7. 加载视频 ===
        loadVideo(videoUrl!!) // Kotlin的!!操作符：非空断言

        // 布局完成后再次处理控制器并请求 Insets，确保控制条边距正确
        binding.playerView.post {
            if (!isFinishing) {
                binding.playerView.showController()
                ViewCompat.requestApplyInsets(binding.root)
            }
        }
    }

    /**
     * 加载视频
     * 
     * 处理两种情况：
     * 1. 视频已在VideoPlayerManager中：使用现有播放器
     * 2. 新视频：创建新的播放器并开始播放
     * 
     * @param url 视频URL
     */
    private fun loadVideo(url: String) {
        // Equal URLs mean the manager's player already has this clip loaded, so its position and
        // buffer are kept and only the view is rebound.
        val isSameClip = VideoPlayerManager.currentUrl == url
        if (isSameClip) {
            // 同一条视频：不创建新Player，只换UI显示
            VideoPlayerManager.bindViewWithUrl(this, binding.playerView, url)
            // The player is read back from the view that the manager just bound. A non-ExoPlayer
            // gives null, and both attach helpers then do nothing.
            player = binding.playerView.player as? ExoPlayer
            // 监听播放完成事件
            attachEndedListener(player)
            attachPlayerListener(player)

            // 根据播放完成状态决定起始播放位置
            // returnResult 或 pauseOnFinish 模式下，
            // 如果刚播放完，重新进入全屏时从头开始播放
            val currentPlayer = player
            // Falls back on the manager's values without a player. ExoPlayer reports an unknown
            // duration as a negative sentinel, which coerceAtLeast turns into 0, so nearEnd stays
            // false until the length is known.
            val duration = (currentPlayer?.duration ?: VideoPlayerManager.duration).coerceAtLeast(0L)
            val currentPos = (currentPlayer?.currentPosition ?: VideoPlayerManager.currentPosition)
                .coerceAtLeast(0L)
            val endedState = currentPlayer?.playbackState == Player.STATE_ENDED
            // Counts the last 500 ms as finished: with duration 10000, position 9600 is near the
            // end (>= 9500) and 9400 is not.
            val nearEnd = duration > 0 && currentPos >= (duration - 500L).coerceAtLeast(0L)
            // In result or pause-on-finish mode a finished clip restarts from 0. Otherwise it
            // seeks only for a positive start or a paused start; startPosition 0 with autoplay
            // keeps the current position.
            if ((returnResult || pauseOnFinish) && (endedState || nearEnd)) {
                // 播放完成后重新进入全屏，从头开始播放
                VideoPlayerManager.seekTo(0L, playWhenReady, false)
            } else if (startPosition > 0 || !playWhenReady) {
                // 否则跟随传入的播放位置
                VideoPlayerManager.seekTo(startPosition, playWhenReady, false)
            }
            // Resumes only when autoplay was requested; a paused start relies on the seekTo above
            // passing false.
            if (playWhenReady) {
                VideoPlayerManager.resumePlayback()
            }
        } else {
            // 不同视频：正常 attach + play
            VideoPlayerManager.attachAndPlay(this, url, binding.playerView)
            player = binding.playerView.player as? ExoPlayer
            // 监听播放完成事件
            attachEndedListener(player)
            //监听缓存事件
            attachPlayerListener(player)
            // A clip attached just now has no finished state to check, so only the requested start
            // position or pause is applied.
            if (startPosition > 0 || !playWhenReady) {
                VideoPlayerManager.seekTo(startPosition, playWhenReady, false)
            }
        }
    }

    /**
     * 播放或重试
     *
     * 播放器为空时重新加载；出错或空闲时重新准备；播放结束时回到开头，然后开始播放
     */
    private fun playOrResume() {
        val url = videoUrl ?: return
        binding.playErrorView.visibility = View.GONE
        val currentPlayer = player
        // No player means none could be obtained in loadVideo, so the clip is attached again and
        // the error listener is re-hooked to the new player.
        if (currentPlayer == null) {
            VideoPlayerManager.attachAndPlay(this, url, binding.playerView)
            player = binding.playerView.player as? ExoPlayer
            attachPlayerListener(player)
            return
        }
        // A failed or idle player must be prepared again before playWhenReady has any effect, and
        // an ended one must seek back, because setting playWhenReady in the ended state does not
        // restart it.
        if (currentPlayer.playerError != null || currentPlayer.playbackState == Player.STATE_IDLE) {
            currentPlayer.prepare()
        } else if (currentPlayer.playbackState == Player.STATE_ENDED) {
            currentPlayer.seekTo(0L)
        }
        currentPlayer.playWhenReady = true
    }

    /**
     * Activity销毁时调用
     * 
     * 清理工作：
     * 1. 从PlayerView解绑播放器（但不释放，让VideoPlayerManager继续管理）
     * 2. 清空本地引用
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放进入全屏时设置的监听器（避免泄漏 + 防回调叠加）
        endedListener?.let { player?.removeListener(it) }
        endedListener = null
        playerListener?.let { player?.removeListener(it) }
        playerListener = null
        // 解绑播放器，但不释放资源（资源由 VideoPlayerManager 统一管理）
        VideoPlayerManager.unbindView(binding.playerView)
        // Unbinding and then restoring through the manager hands the shared player back for this
        // URL instead of releasing it.
        VideoPlayerManager.restoreDetached(videoUrl)
        binding.playerView.player = null
        player = null
    }

    /**
     * finish 时返回播放进度给调用方，或按需暂停播放
     */
    override fun finish() {
        // A swipe can call finish on several onScroll events, so the flag makes the result and the
        // pause happen only once while super.finish still runs each time.
        if (!finishHandled) {
            finishHandled = true
            val url = videoUrl
            if (!url.isNullOrBlank()) {
                val currentPlayer = player
                val pos = (currentPlayer?.currentPosition ?: VideoPlayerManager.currentPosition)
                    .coerceAtLeast(0L)
                val dur = (currentPlayer?.duration ?: VideoPlayerManager.duration)
                    .coerceAtLeast(0L)
                val endedState = currentPlayer?.playbackState == Player.STATE_ENDED
                val nearEnd = dur > 0 && pos >= (dur - 500L).coerceAtLeast(0L)
                // A finished or nearly finished clip reports 0: duration 8000 and position 7700
                // return position 0, so the caller restarts instead of landing at the end.
                val safePos = if (endedState || nearEnd) 0L else pos
                // Without a player, the autoplay flag requested at launch stands in for the real
                // playing state.
                val playing = currentPlayer?.isPlaying ?: playWhenReady
                // 返回播放进度给调用方
                if (returnResult) {
                    val data = android.content.Intent().apply {
                        putExtra(RESULT_EXTRA_VIDEO_URL, url)
                        putExtra(RESULT_EXTRA_POSITION_MS, safePos)
                        putExtra(RESULT_EXTRA_PLAY_WHEN_READY, playing)
                    }
                    setResult(RESULT_OK, data)
                }
                // 退出时暂停播放
                if (pauseOnFinish) {
                    // Pauses the manager's shared player, which also stops the clip for whichever
                    // view it is returned to.
                    VideoPlayerManager.pause()
                }
            }
        }
        super.finish()
    }

    /**
     * 设置窗口样式
     * 
     * 实现边到边（Edge-to-Edge）显示：
     * 1. 让内容延伸到系统栏下方
     * 2. 透明化状态栏和导航栏
     * 3. 设置浅色图标（因为背景是黑色）
     */
    private fun setupWindow() {
        // 允许内容延伸到系统栏下方（边到边显示）
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // 允许窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        
        // 设置状态栏和导航栏透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Android 10+ 禁用系统自动对比度增强
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // These contrast flags only exist from API 29, so older versions skip them.
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }

        // 设置系统栏图标为浅色（因为背景是黑色的）
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = false
        insetsController.isAppearanceLightNavigationBars = false
    }

    /**
     * 设置Insets监听器
     * 
     * 处理屏幕适配：
     * 1. 保留关闭按钮在状态栏下方的安全区域内
     * 2. 底部控制条按导航栏高度设置底边距
     */
    private fun setupInsetsListener() {
        // 获取关闭按钮的布局参数
        val closeLayoutParams = binding.closeButton.layoutParams as FrameLayout.LayoutParams
        // The layout's own margin is captured once, so each insets pass sets base plus the current
        // top inset instead of adding the inset again.
        val baseTopMargin = closeLayoutParams.topMargin

        // 设置 Insets 监听器
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets: WindowInsetsCompat ->
            // 获取系统栏的 Insets（状态栏 + 导航栏）
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // 关闭按钮避开状态栏
            closeLayoutParams.topMargin = baseTopMargin + systemBarsInsets.top
            binding.closeButton.layoutParams = closeLayoutParams
             // 底部控制条避开导航栏（使用 bottomMargin 让内容延伸到系统栏）
            val controller = binding.playerView.findViewById<View>(R.id.exo_bottom_bar)
            (controller?.layoutParams as? ViewGroup.MarginLayoutParams)?.let{
                //此处未进行强制safe area区域判断，只使用底边距来填充手势栏
                it.bottomMargin = systemBarsInsets.bottom
                controller.layoutParams = it

            }

            insets // 返回 insets，允许继续分发
        }
        
        // 触发一次 Insets 应用（确保初始状态正确）
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * 挂载播放器监听器：状态变更/出错时更新错误视图
     * @param exo 播放器实例
     */
    private fun attachPlayerListener(exo: ExoPlayer?) {
        // 播放器为空时不挂载
        exo ?: return
        // The previous listener is removed first, so attaching again does not stack callbacks on
        // the player.
        playerListener?.let { exo.removeListener(it) }
        playerListener = object : Player.Listener {

            // Only buffering and ready hide the tip; idle and ended leave it as it was.
            override fun onPlaybackStateChanged(recoveryState :Int){
                // 进入缓冲或就绪状态时隐藏错误视图
                if(recoveryState == Player.STATE_BUFFERING ||
                    recoveryState == Player.STATE_READY
                    )
                    binding.playErrorView.visibility = View.GONE
            }

            // 播放失败时显示错误视图
            override fun onPlayerError(error: PlaybackException){
                binding.playErrorView.visibility = View.VISIBLE
            }

            // 状态为 true 时隐藏错误视图
            override fun onIsPlayingChanged(isReadyState: Boolean) {
                if(isReadyState)
                    binding.playErrorView.visibility = View.GONE
            }

        }

        // The tip is synced right after adding the listener, because an error raised before the
        // listener existed would otherwise never be shown.
        exo.addListener(playerListener!!)
        // 播放器已有错误时显示错误视图
        binding.playErrorView.visibility =
            if (exo.playerError == null) View.GONE else View.VISIBLE
    }


    /**
     * 挂载播放完成监听器
     * 
     * 用于在视频播放完成时自动seek到0并暂停
     * 仅在 returnResult 模式或 pauseOnFinish 模式时生效
     * 
     * @param exo 播放器实例
     */
    private fun attachEndedListener(exo: ExoPlayer?) {
        // Outside these two modes no listener is added, so the manager's default handling of the
        // end of playback applies.
        if (!returnResult && !pauseOnFinish) return
        exo ?: return
        endedListener?.let { exo.removeListener(it) }
        // Rewinds only while the manager still holds this page's URL, so a player that has
        // switched to another clip is left alone.
        endedListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState != Player.STATE_ENDED) return
                val url = videoUrl
                if (url.isNullOrBlank()) return
                // 只处理当前播放的视频
                if (VideoPlayerManager.currentUrl != url) return
                // 跳转到开头并暂停（false 表示不自动播放）
                VideoPlayerManager.seekTo(0L, false, false)
            }
        }
        exo.addListener(endedListener!!)
    }

    /**
     * The launch keys are private, so callers must go through start or createIntent; the result
     * keys are public so callers can read them from the returned Intent.
     */
    companion object {
        // === Intent Extra 常量 ===
        
        /** 视频URL的key */
        private const val EXTRA_VIDEO_URL = "extra_video_url"
        
        /** 起始播放位置的key */
        private const val EXTRA_START_POSITION = "extra_start_position"
        
        /** 是否自动播放的key */
        private const val EXTRA_PLAY_WHEN_READY = "extra_play_when_ready"
        
        /** 是否恢复会话的key */
        private const val EXTRA_SHOULD_RESTORE = "extra_should_restore"
        
        /** 是否返回结果到调用方的key */
        private const val EXTRA_RETURN_RESULT = "extra_return_result"

        /** 是否在播放完成后暂停（不循环）的key */
        private const val EXTRA_PAUSE_ON_FINISH = "extra_pause_on_finish"

        /** 关联的作品ID的key（用于长按跳转到作品） */
        private const val EXTRA_WORK_ID = "extra_work_id"

        // 返回给调用方的 extra key
        const val RESULT_EXTRA_VIDEO_URL = "result_extra_video_url"
        const val RESULT_EXTRA_POSITION_MS = "result_extra_position_ms"
        /**
         * Holds the player's playing state at finish time, or the requested autoplay flag when
         * there was no player.
         */
        const val RESULT_EXTRA_PLAY_WHEN_READY = "result_extra_play_when_ready"

        /**
         * 启动全屏播放页
         **/
        @JvmStatic
        fun start(
            context: Context,
            videoUrl: String,
            startPosition: Long,
            playWhenReady: Boolean,
            shouldRestore: Boolean,
            workId: Long = -1L
        ) {
            // This path never asks for a result or for a pause on finish.
            launch(
                context = context,
                videoUrl = videoUrl,
                startPosition = startPosition,
                playWhenReady = playWhenReady,
                shouldRestore = shouldRestore,
                workId = workId
            )
        }

        /**
         * 构建启动全屏播放Intent
         *
         * @param context 上下文
         * @param videoUrl 视频URL
         * @param startPosition 起始位置（毫秒）
         * @param playWhenReady 是否自动播放
         * @param shouldRestore 是否恢复会话
         * @param returnResult 是否返回播放结果到调用方
         * @param pauseOnFinish 播放完成后是否暂停（不循环）
         * @param workId 关联的作品ID
         * @return 启动页面的Intent
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            videoUrl: String,
            startPosition: Long = 0L,
            playWhenReady: Boolean = true,
            shouldRestore: Boolean = false,
            returnResult: Boolean = false,
            pauseOnFinish: Boolean = false,
            workId: Long = -1L
        ): android.content.Intent {
            // Returns the Intent without starting it, and it is the only way to set returnResult
            // or pauseOnFinish; a blank URL is not rejected here but by the check in onCreate.
            return buildIntent(
                context = context,
                videoUrl = videoUrl,
                startPosition = startPosition,
                playWhenReady = playWhenReady,
                shouldRestore = shouldRestore,
                returnResult = returnResult,
                pauseOnFinish = pauseOnFinish,
                workId = workId
            )
        }

        private fun buildIntent(
            context: Context,
            videoUrl: String,
            startPosition: Long = 0L,
            playWhenReady: Boolean = true,
            shouldRestore: Boolean = false,
            returnResult: Boolean = false,
            pauseOnFinish: Boolean = false,
            workId: Long = -1L
        ): android.content.Intent {
            return android.content.Intent(context, FullScreenVideoActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_URL, videoUrl)
                putExtra(EXTRA_START_POSITION, startPosition)
                putExtra(EXTRA_PLAY_WHEN_READY, playWhenReady)
                putExtra(EXTRA_SHOULD_RESTORE, shouldRestore)
                putExtra(EXTRA_RETURN_RESULT, returnResult)
                putExtra(EXTRA_PAUSE_ON_FINISH, pauseOnFinish)
                putExtra(EXTRA_WORK_ID, workId)
            }
        }

        /**
         * A blank URL does nothing at all, so no page opens only to close itself.
         */
        private fun launch(
            context: Context,
            videoUrl: String,
            startPosition: Long,
            playWhenReady: Boolean,
            shouldRestore: Boolean,
            workId: Long = -1L
        ) {
            // 如果URL为空，直接返回不启动
            if (videoUrl.isBlank()) return
            // 启动全屏播放Activity
            val intent = buildIntent(
                context = context,
                videoUrl = videoUrl,
                startPosition = startPosition,
                playWhenReady = playWhenReady,
                shouldRestore = shouldRestore,
                returnResult = false,
                workId = workId
            )

            // The given context is used as it is, with no task flags added.
            context.startActivity(intent)
        }
    }
}

// The error tip under the name this page gives it.
private val FullScreenVideoBinding.playErrorView get() = errorTip

// The manager's position and length, read as the properties this page uses.
private val VideoPlayerManager.duration get() = getDuration()
/**
 * These read-only views let finish and loadVideo use the manager as the fallback source with the
 * same property syntax as the player.
 */
private val VideoPlayerManager.currentPosition get() = getCurrentPosition()
