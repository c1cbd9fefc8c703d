/*
 * Lets the user pick a time range of an audio Uri, preview that range and trim it to a file.
 * newInstance packs the Uri, the range limits and an optional initial range into arguments.
 * onViewCreated reads them, sets up the horizontal waveform list and the touch handlers, and then
 * a coroutine reads the duration, creates the RangeSeekBarView and streams waveform samples into
 * WaveformAdapter. The seek bar works in milliseconds relative to the visible window, while
 * leftPos, rightPos and redProgressPos are absolute, and scrollOffset links the two as the list
 * scrolls. Playback runs through TimbrePlayerManager under the player id "CloneClipAudioFragment",
 * with a ValueAnimator moving the red icon and a Handler loop that replays from leftPos once
 * rightPos is reached.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.TimbrePlayerManager
import app.base.LifecycleDelegateFragment
import app.click.ClickReporter
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.timbre.binding.CloneClipAudioBinding
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.widget.videotimmer.PositionIconView
import com.ralrotec.ivoice.common.view.widget.videotimmer.RangeSeekBarView
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegAudioTrimmer
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FrameExtractor
import com.ralrotec.ivoice.timbre.R as TimbreR
import com.ralrotec.ivoice.timbre.views.CloneClipMediaActivity
import com.ralrotec.ivoice.utils.AudioWaveformUtil
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.utils.ToastUtils
import com.dorvinia.cylavik.lzlogan.Logz
import com.ralrotec.ivoice.timbre.views.adapter.WaveformAdapter
import java.io.File
import app.cache.CacheDirs
import density.DensityUtils
import com.ralrotec.ivoice.player.PlaybackState
import playback.PlaybackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * View-bound state is valid only between onCreateView and onDestroyView; outside that span binding
 * is null, so delayed callbacks reach views through binding?.
 */
class CloneClipAudioFragment : LifecycleDelegateFragment() {

    /**
     * Set in onCreateView and cleared at the end of onDestroyView, after the listeners have been
     * detached.
     */
    internal var binding: CloneClipAudioBinding? = null
    /**
     * Uses !!, so any access before onCreateView or after onDestroyView throws a
     * NullPointerException; callers that can run late use binding? instead.
     */
    private val requireBinding: CloneClipAudioBinding
        get() = run {
            return@run binding!!
        }
    /**
     * Assigned in setupWaveformList before loadAudioInfo starts the coroutine that reads it, so
     * loadWaveform always finds it initialised.
     */
    internal lateinit var waveformAdapter: WaveformAdapter
    private var audioUri: Uri? = null
    /**
     * Stays 0 until loadAudioInfo finishes, and stays 0 if reading the audio info fails.
     */
    internal var audioDuration: Long = 0L // 音频时长（毫秒）

    // 波形显示相关
    private var rangeSeekBar: RangeSeekBarView? = null
    /**
     * Set only when updateSeekBarWindow scrolls the list itself; the next onScrolled clears it and
     * calls resetSelection, so the selection is placed after scrollOffset has been updated.
     */
    private var scrolling = false
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var touchListener :View.OnTouchListener?= null
    /**
     * Marks that a thumb actually moved between press and release; only then does the release
     * restart playback.
     */
    private var dragStarted = false

    // 滚动 / 时间 / 像素比例
    private var scrollOffset: Long = 0L
    /**
     * leftPos and rightPos are absolute times in the audio, equal to the seek bar's
     * window-relative values plus scrollOffset.
     */
    private var leftPos: Long = 0L
    private var rightPos: Long = 0L
    /**
     * Absolute time where the red icon sits and where playRange starts; onScrolled and
     * playFromSelection reset it to leftPos.
     */
    private var redProgressPos: Long = 0L
    /**
     * msPerPx and averagePxMs are reciprocals taken from the first visible window; for example, a
     * 15000 ms window over 1000 px gives 15 ms per px and about 0.0667 px per ms. Both stay 0
     * until setupRangeSeekBar runs, and the icon methods check for that.
     */
    private var msPerPx: Float = 0f
    private var averagePxMs = 0f

    // 拖拽红色进度条相关
    private var touchDragging = false
    /**
     * Screen X of the previous move event, so each ACTION_MOVE shifts the icon by the delta only.
     */
    private var lastRawX = 0f

    // 跟踪Touch时播放状态和seek节流
    private var wasPlayingOnTouch = false
    /**
     * Reset to 0 on release, so the first seek of the next drag is never throttled.
     */
    private var lastSeekTime = 0L  // 上次seek的时间戳，用于节流

    // 动画相关
    private var progressAnimator: ValueAnimator? = null


    // 保存 leftPos/rightPos，用于判断是否需要播放
    private var savedLeftPos = 0L
    /**
     * Range of the last playFromSelection or pause; the play button compares it with the current
     * range to choose between resume and a fresh playRange.
     */
    private var savedRightPos = 0L

    // 选区时长限制，由外部传入
    private var minClipMs: Long = 3000L
    /**
     * These defaults are replaced by the arguments; maxClipMs also serves as the length of the
     * visible waveform window.
     */
    private var maxClipMs: Long = 15000L

    /**
     * Pixel width of the seek bar content, used to convert the visible window between milliseconds
     * and pixels.
     */
    private val seekBarWidth: Int = FrameExtractor.contentWidth

    /**
     * Runs progressRunnable on the main thread; onDestroyView removes every pending message.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Each time-to-margin conversion of the red icon subtracts this amount and each margin-to-time
     * conversion adds it back, so both directions must keep using it.
     */
    private val iconOffset = DensityUtils.dp(30f)

    private var clipCallback: ClipResultListener? = null

    /**
     * Used by getSelectionDurationMs when no valid initial range was passed.
     */
    private var defaultSelectionMs: Long = 8000L
    /**
     * -1 means no initial range; getSavedRangeOrNull rejects any pair where start is negative or
     * end is not after start.
     */
    private var initialStartMs: Long = -1L
    private var initialEndMs: Long = -1L



    /**
     * Only the success path of clip() invokes the listener; onDestroyView drops it.
     */
    fun setClipCallback(callback: ClipResultListener) {
        clipCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root.
        binding = CloneClipAudioBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Stops playback, the animation and the polling before detaching listeners, and nulls binding
     * only after super, so the removals below can still reach the views.
     */
    override fun onDestroyView() {
        val player = TimbrePlayerManager
        if (player.isPlaying()) {
            player.pause()
        }
        pauseProgressAnimation()
        uiHandler.removeCallbacksAndMessages(null)
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()
        progressAnimator = null
        scrollListener?.let {binding?.audioWaveRecyclerView?.removeOnScrollListener(it) }
        scrollListener = null
        binding?.positionAudioIconContainer?.setOnTouchListener(null)
        touchListener=null
        binding?.iconAudioPlay?.setOnClickListener(null)
        rangeSeekBar?.setOnRangeSeekBarChangeListener(null)
        // The listener is added in each onViewCreated, so removing it here keeps additions and
        // removals paired.
        player.removeListener(playbackListener)
        clipCallback = null
        audioUri = null
        super.onDestroyView()
        // From here on requireBinding throws, which is why the listener detachment above has to
        // come first.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        if (TimbrePlayerManager.isPlaying()) {
            // Takes the same steps as the pause branch of the play button, which also records the
            // range for a later resume.
            savedLeftPos = leftPos
            savedRightPos = rightPos
            TimbrePlayerManager.pause()
            updateButtonIcon(false)
        }
        // Also removes progressRunnable, so the loop cannot call playFromSelection while the
        // fragment is paused.
        pauseProgressAnimation()
    }

    /**
     * Nothing restarts here; playback stays paused until the play button, a scroll or a thumb
     * release starts it again.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Arguments are read before setupWaveformList, because loading and placing the selection rely
     * on maxClipMs, minClipMs and the initial range.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取传入的音频 Uri
        audioUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed getParcelable is used; older releases fall back to the
            // deprecated untyped call.
            arguments?.getParcelable("key_file_uri", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("key_file_uri")
        }

        arguments?.let { args ->
            minClipMs = args.getLong("key_clip_min_ms", 3000L)
            maxClipMs = args.getLong("key_clip_max_ms", 15000L)
            initialStartMs = args.getLong("key_initial_clip_start_ms", -1L)
            initialEndMs = args.getLong("key_initial_clip_end_ms", -1L)
        }
        // When arguments is null the elvis supplies the 8000 ms default.
        defaultSelectionMs = arguments?.getLong("key_clip_default_Selection_Duration_Ms", 8000L)?: 8000L
        setupWaveformList()
        setupTouchListeners()

        // Keeps the play button icon in step with PLAYING and every other state.
        TimbrePlayerManager.addListener(playbackListener)
    }

    /**
     * Each poll reads the player position and either reposts itself or, once the position reaches
     * rightPos, replays from leftPos and restarts the icon animation. For example, with a
     * selection of 2000..10000 a position of 10003 sets redProgressPos to 2000 and calls playRange
     * again.
     */
    private fun updateVideoProgress() {
        val player=TimbrePlayerManager

        val currentPosition = player.getCurrentPosition()
        Logz.tag("sjy").d("updateVideoProgress: currentPosition-" + currentPosition + ", mRightProgressPos =" + rightPos)
        LogUtil.logDebug(this@CloneClipAudioFragment,"updateVideoProgress currentPosition = $currentPosition")
        if (currentPosition >= rightPos) {
            Logz.tag("sjy").d("updateVideoProgress(2): currentPosition-" + currentPosition + ", mRightProgressPos =" + rightPos)
            redProgressPos = leftPos
            playFromSelection()
            restartProgressAnimation()
            // Reflects whatever state the player reports right after playRange, not an assumed
            // one.
            updateButtonIcon(player.isPlaying())
        } else {
            // 继续轮询播放进度
            uiHandler.removeCallbacks(progressRunnable)
            uiHandler.post(progressRunnable)
        }
    }

    /**
     * 更新 SeekBar 的位置区间，并滚动到目标位置
     */
    private fun updateSeekBarWindow() {
        if (audioDuration <= maxClipMs) {
            resetSelection()
            return
        }

        // msPerPx is still 0 when setupRangeSeekBar never ran, for example after the duration read
        // failed.
        if (msPerPx <= 0f) {
            return
        }

        val windowStartMs = getWindowStartMs()
        val targetScrollX = (windowStartMs / msPerPx).toInt().coerceAtLeast(0)
        // A positive scroll sets the flag so onScrolled, not this method, calls resetSelection
        // once scrollOffset matches the new position.
        scrolling = targetScrollX > 0
        requireBinding.audioWaveRecyclerView.scrollBy(targetScrollX, 0)
        // 如果不需要滚动，立即触发选区设置
        if (targetScrollX == 0) {
            resetSelection()
        }

        LogUtil.logDebug(this@CloneClipAudioFragment, "滑动到目标位置: scrollX=$targetScrollX, windowStartMs=$windowStartMs")
    }

    /**
     * Without an initial range the window is centred in the audio. With one, the window is centred
     * on the range and clamped to [0, duration - maxClipMs]; for example, with 60000 ms of audio,
     * a 15000 ms window and a range of 50000..58000, the centre 54000 gives 46500, which is
     * clamped to 45000.
     */
    private fun getWindowStartMs(): Long {
        val savedRange = getSavedRangeOrNull()
        if (savedRange == null) {
            // 没有保存的区间时，窗口居中
            return max(0L, (audioDuration - maxClipMs) / 2)
        }

        // 如果有保存的区间，动态计算窗口中心
        if (audioDuration <= maxClipMs) {
            // 音频不超过最大时长，整个音频都在窗口内
            return 0L
        }

        // 音频超过窗口宽度，动态计算窗口起始位置
        // 窗口中心对应选区的中心点
        val selectionCenter = (savedRange.first + savedRange.second) / 2
        // 窗口起始位置 = 选区中心 - 窗口宽度的一半
        val windowStart = selectionCenter - maxClipMs / 2L
        // 确保窗口起始位置在有效范围内
        return windowStart.coerceIn(0L, max(0L, audioDuration - maxClipMs))
    }

    /**
     * Turns the initial range from the arguments into a usable absolute range or null. The start
     * is clamped into [0, duration] and the end into [start + minClipMs, duration]; for example,
     * 1000..2000 with a 3000 ms minimum becomes 1000..4000. A start at or past the end of the
     * audio gives clampedEnd == clampedStart and returns null.
     */
    private fun getSavedRangeOrNull(): Pair<Long, Long>? {
        val fallbackStart = initialStartMs
        val fallbackEnd = initialEndMs
        // Also returns null while audioDuration is still unknown (0).
        if (fallbackStart < 0L || fallbackEnd <= fallbackStart || audioDuration <= 0L) {
            return null
        }

        val clampedStart = fallbackStart.coerceIn(0L, audioDuration)
        val minEnd = min(
            clampedStart + minClipMs,
            audioDuration,
        )
        val clampedEnd = fallbackEnd.coerceIn(minEnd, audioDuration)
        if (clampedEnd <= clampedStart) {
            return null
        }
        return Pair(clampedStart, clampedEnd)
    }

    /**
     * 播放状态监听
     */
    private val playbackListener = object : PlaybackListener {
        // Left empty; progress comes from polling getCurrentPosition in progressRunnable instead.
        override fun onProgress(position: Long, duration: Long) {
        }

        // Any state other than PLAYING shows the play icon. updateButtonIcon uses requireBinding,
        // so this relies on the listener being removed in onDestroyView.
        override fun onChangeState(state: PlaybackState) {
            val isPlaying = state == PlaybackState.PLAYING
            updateButtonIcon(isPlaying)
        }
    }

    /**
     * 进度更新 Runnable
     */
    private val progressRunnable = Runnable {
        // Runs one poll; updateVideoProgress itself reposts the runnable to keep the loop going.
        updateVideoProgress()
    }

    /**
     * Null whenever binding is null, which is why the icon helpers check it first.
     */
    private val redProgressIconView: PositionIconView?
        get() = binding?.audioPositionIcon

    /**
     * 根据第一个可见条目计算波形列表的横向滚动距离
     */
    private fun computeScrollX(): Int {
        // Assumes every item has the width of the first visible one; for example, first visible
        // item 5, 40 px wide, with left -12, gives 5 * 40 + 12 = 212 px.
        val manager = requireBinding.audioWaveRecyclerView.layoutManager as? LinearLayoutManager ?: return 0
        val firstPosition = manager.findFirstVisibleItemPosition()
        if (firstPosition == -1) return 0
        val firstView = manager.findViewByPosition(firstPosition) ?: return 0
        return firstPosition * firstView.width - firstView.left
    }

    /**
     * 设置触摸监听器
     */
    private fun setupTouchListeners() {
        // The same handler also runs on programmatic performClick from an idle scroll and from a
        // thumb release.
        requireBinding.iconAudioPlay.setOnClickListener {
            val pv = it // 记录为 pendingView
            ClickReporter.setPendingView(pv)
            // Taps within 400 ms of the previous one are dropped, but the pending click is still
            // reported.
            if (FastClickGuard.isWithinInterval(pv, 400)) {
                ClickReporter.reportPendingClick(0)//记得点击上报
                return@setOnClickListener
            }
            audioUri?.let { uri ->
                val player = TimbrePlayerManager
                val playingSource = player.getSource()
                val playerId = player.getPlayerId()
                // Taken from the player before the branch, so a pause keeps the icon's time at the
                // real stop point.
                redProgressPos = player.getCurrentPosition()

                // Pauses only when the player is playing this Uri under this fragment's player id;
                // every other case falls through to starting playback.
                if (playingSource == uri.toString() && playerId == "CloneClipAudioFragment" && player.isPlaying()) {
                    // 【停止播放】
                    savedLeftPos = leftPos
                    savedRightPos = rightPos
                    player.pause()
                    pauseProgressAnimation()
                    updateButtonIcon(false)
                } else {
                    // 【开始播放】
                    val uriChanged = !(playingSource == uri.toString()&&playerId=="CloneClipAudioFragment")
                    // Scrolling or thumb moves change leftPos or rightPos after the last pause,
                    // which forces a restart from leftPos.
                    val rangeChanged = savedLeftPos != leftPos || savedRightPos != rightPos

                    if (!uriChanged && !rangeChanged) {
                        // 如果 uri 和区间都没变，就继续播放
                        player.resume()
                    } else {
                        playFromSelection()
                    }
                    // Starts the icon animation from redProgressPos and starts polling for the end
                    // of the range.
                    restartProgressAnimation() // 启动动画
                    updateButtonIcon(true)

                }
            }
            ClickReporter.reportPendingClick(0)//记得点击上报


        }

        // 监听 RecyclerView 滚动，实时更新 SeekBar 的时间戳
        scrollListener = object : RecyclerView.OnScrollListener() {
            // Converts the list's scroll in pixels into scrollOffset in ms and shifts the seek
            // bar's window-relative selection to absolute times. For example, 1500 px at 15 ms per
            // px gives 22500, so a bar selection of 3500..11500 becomes 26000..34000. The offset
            // is capped at duration - selectionEnd so rightPos cannot pass the end; with 60000 ms
            // of audio and selectionEnd 11500 the cap is 48500.
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)

                val currentScrollX = computeScrollX()
                if (currentScrollX <= 0) {
                    scrollOffset = 0
                } else {
                    scrollOffset = (msPerPx * currentScrollX).toLong()
                }
                // 获取选中区域的时间位置
                val selectionEnd = rangeSeekBar?.getSelectedMaxValue()?:0L
                var selectionStart = rangeSeekBar?.getSelectedMinValue()?:0L
                // 计算有效滚动范围，防止滚动超过音频有效区域（减去选中区域时长）
                val scrollableDuration = max(0L, audioDuration - selectionEnd)
                val maxScrollOffset = scrollableDuration
                scrollOffset = min(scrollOffset, maxScrollOffset)

                // 根据当前窗口位置更新 SeekBar 位置
                rightPos = selectionEnd + scrollOffset
                leftPos = selectionStart+scrollOffset
                // Every scroll moves the red icon's time back to the selection start.
                redProgressPos=leftPos

                rightPos = min(rightPos, audioDuration)
                rangeSeekBar?.setPositionsMs(leftPos, rightPos)
                rangeSeekBar?.invalidate()

                // 滚动完成后，如果需要更新选区
                if (scrolling) {
                    scrolling = false
                    resetSelection()

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.logDebug(this, "newState = $newState")
                when (newState) {
                    // When the list settles the time labels are hidden and playback is started
                    // through the play button, which picks playFromSelection because the range has
                    // moved.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        rangeSeekBar?.setTimeTextVisibility(false ,false )
                        if (!TimbrePlayerManager.isPlaying()) {
                            binding?.iconAudioPlay?.performClick()
                        }
                    }
                    // A user drag pauses playback and hides the red icon, which playFromSelection
                    // makes visible again.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        rangeSeekBar?.setTimeTextVisibility(true, true)
                        val player = TimbrePlayerManager
                        if (player.isPlaying()) {
                            player.pause()
                            updateButtonIcon(false)
                            pauseProgressAnimation()
                        }
                        val view =requireBinding.positionAudioIconContainer
                        view.visibility=View.GONE
                    }
                }
            }


        }
        requireBinding.audioWaveRecyclerView.addOnScrollListener(scrollListener!!)

        // 监听红色进度条的拖动
        touchListener = object :View.OnTouchListener{
            // The listener sits on the icon container. ACTION_DOWN returning false for touches
            // outside the red icon gives up the gesture, so later events of that gesture go
            // elsewhere.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The drag needs at least one of the seek bar or the icon to be present.
                if (rangeSeekBar == null && redProgressIconView == null) return false

                return when(event?.action){
                    MotionEvent.ACTION_DOWN  ->{
                        if (!isPointInRedIcon(event.rawX, event.rawY)) return false
                        touchDragging = true
                        lastRawX = event.rawX
                        val player = TimbrePlayerManager
                        wasPlayingOnTouch = player.isPlaying()
                        if (wasPlayingOnTouch) {
                            player.pause()
                            updateButtonIcon(false)
                        }
                        pauseProgressAnimation()
                        redProgressIconView?.setCurrentTimeMs(redProgressPos)
                        redProgressIconView?.setShowTimeText(true)
                        // Keeps ancestors from intercepting the rest of the gesture, so horizontal
                        // movement drags the icon instead of scrolling the waveform.
                        v?.parent?.requestDisallowInterceptTouchEvent(true)
                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (touchDragging) {
                            val dx = event.rawX - lastRawX
                            lastRawX = event.rawX
                            val iconView = redProgressIconView
                            // A non-null cast; a drag here assumes the icon exists with
                            // FrameLayout parameters.
                            val lp = iconView?.layoutParams as FrameLayout.LayoutParams

                            val newLeft = (lp.leftMargin + dx.toInt())
                            // Margins for the selection bounds use padding + (time - scrollOffset)
                            // * averagePxMs - iconOffset; for example, padding 40, offset 0, 0.1
                            // px per ms and leftPos 2000 with an iconOffset of 90 give 40 + 200 -
                            // 90 = 150.
                            val startLeft = (
                                    FrameExtractor.padding + (leftPos - scrollOffset) * averagePxMs
                                    ).toInt()-iconOffset
                            val endLeft = (
                                    FrameExtractor.padding + (rightPos - scrollOffset) * averagePxMs
                                    ).toInt()-iconOffset
                            // Keeps the icon between the selection's start and end margins
                            // whatever dx is.
                            val clampedLeft = max(startLeft,min(endLeft , newLeft))
                            lp.leftMargin = clampedLeft
                            redProgressIconView?.layoutParams = lp
                            // 计算新的播放位置
                            val msFromLeft = (clampedLeft+iconOffset - FrameExtractor.padding) / averagePxMs
                            val newPlaybackPos = (msFromLeft).toLong() + scrollOffset
                            val selectedPlaybackPos: Long
                            val currentPlaybackPos = max(leftPos, min(rightPos, newPlaybackPos))
                            // At or past the end margin the time snaps exactly to rightPos, so
                            // rounding cannot leave it a few ms short.
                            if (clampedLeft>=endLeft || currentPlaybackPos >= rightPos) {
                                redProgressIconView?.setCurrentTimeMs(rightPos)
                                selectedPlaybackPos = rightPos
                            }else {
                                redProgressIconView?.setCurrentTimeMs(currentPlaybackPos)
                                selectedPlaybackPos = currentPlaybackPos
                            }
                            // 节流 seek 操作（间隔 50ms）
                            val now = System.currentTimeMillis()
                            // Seeks at most once every 50 ms while moving; redProgressPos only
                            // follows the seeks that actually ran.
                            if (now - lastSeekTime >= 50) {
                                val player = TimbrePlayerManager
                                player.seekTo(selectedPlaybackPos)
                                redProgressPos = selectedPlaybackPos
                                lastSeekTime = now
                            }
                        }

                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // A release without a started drag is still consumed so it does not reach
                        // other handlers.
                        if (!touchDragging) return true
                        touchDragging = false
                        redProgressIconView?.setShowTimeText(false)
                        val iconView = redProgressIconView
                        val lp = iconView?.layoutParams as FrameLayout.LayoutParams
                        // 计算拖拽结束时的播放位置
                        val msFromLeft = (lp.leftMargin + iconOffset- FrameExtractor.padding) / averagePxMs
                        val newPlaybackPos = (msFromLeft).toLong() + scrollOffset
                        // 选区的时间范围，限制在选区内
                        var clampedPlaybackPos = max(leftPos, min(rightPos, newPlaybackPos) )
                        val endLeft = (
                                FrameExtractor.padding + (rightPos - scrollOffset) * averagePxMs
                                ).toInt()-iconOffset
                        // Snaps to rightPos at the end edge, as ACTION_MOVE does.
                        if (lp.leftMargin >=endLeft || clampedPlaybackPos >= rightPos) {
                            clampedPlaybackPos = rightPos
                            redProgressIconView?.setCurrentTimeMs(rightPos)
                        }
                        // If the last throttled seek left redProgressPos at rightPos, playback
                        // starts from leftPos; otherwise it starts from the release position.
                        redProgressPos = if (redProgressPos!=rightPos) clampedPlaybackPos else leftPos
                        val player = TimbrePlayerManager
                        player.seekTo(clampedPlaybackPos)
                        // 恢复播放
                        if (!player.isPlaying()) {
                            audioUri?.let { uri ->
                                player.playRange(
                                    requireBinding.positionAudioIconContainer.context,
                                    uri,
                                    redProgressPos,
                                    rightPos,
                                    "CloneClipAudioFragment"
                                )
                                restartProgressAnimation()
                            }
                        }
                        // Clears the throttle so the next drag seeks on its first move.
                        lastSeekTime = 0L
                        true
                    }
                    else -> false
                }
            }

        }
        // Attached to the container, not to the icon, so isPointInRedIcon decides whether a drag
        // begins.
        requireBinding.positionAudioIconContainer.setOnTouchListener(touchListener)

    }

    /**
     * 配置 RangeSeekBar
     */
    private fun setupRangeSeekBar() {
        // Runs once; the bar is created only after the duration is known.
        if (rangeSeekBar != null) return
        leftPos = 0L

        // The bar starts at window-relative 0 and covers the whole audio when it is short, or one
        // window of maxClipMs otherwise; for example, 60000 ms of audio gives 0..15000.
        rightPos = if (audioDuration <= maxClipMs) {
            audioDuration
        } else {
            maxClipMs
        }
        redProgressPos = 0L
        rangeSeekBar = RangeSeekBarView(requireContext(), leftPos, rightPos).apply {
            // 先设置好状态，然后使用 setPositionsMs 更新选区
            setSelectedMinValue(leftPos)
            setSelectedMaxValue(rightPos)
            setPositionsMs(leftPos, rightPos)
            setMinShootTime(minClipMs)
            setNotifyWhileDragging(true)
            // Every press, drag and release is routed to onRangeSeekChanged.
            setOnRangeSeekBarChangeListener { bar, minMs, maxMs, action, isMin, pressedThumb ->
                onRangeSeekChanged(bar,minMs,maxMs,action,isMin,pressedThumb)
            }
        }

        requireBinding.audioSeekBarLayout.addView(rangeSeekBar)
        // 按可见窗口时长换算时间与像素
        msPerPx = rightPos.toFloat() / seekBarWidth
        averagePxMs =   seekBarWidth.toFloat()/rightPos.toFloat()
    }

    /**
     * minMs and maxMs are window-relative, so scrollOffset is added to get absolute leftPos and
     * rightPos. A press on the min thumb pauses and keeps the icon at the start, while a press on
     * the max thumb hides it. While dragging, seeks are throttled to 50 ms and go to the moving
     * thumb's time. A release seeks to leftPos and, after a real drag, restarts playback through
     * the play button.
     */
    private fun onRangeSeekChanged(bar: RangeSeekBarView, minMs: Long, maxMs: Long, action: Int, isMin: Boolean, pressedThumb: RangeSeekBarView.Thumb) {
        val currentScrollPos = scrollOffset

        // Any thumb change, max thumb included, puts the red icon back at the selection start.
        redProgressPos=(minMs + currentScrollPos)
        leftPos=redProgressPos
        rightPos = (maxMs + currentScrollPos)

        when (action) {
            // 拖动中
            2 -> {
                dragStarted=true
                val now = System.currentTimeMillis()
                if (now - lastSeekTime >= 50) {
                    TimbrePlayerManager.seekTo( if (pressedThumb== RangeSeekBarView.Thumb.MIN) leftPos.toInt().toLong() else rightPos.toInt().toLong())
                    lastSeekTime = now
                }
                // Only the min thumb drags the red icon along; the max thumb leaves it where it
                // is.
                if (pressedThumb == RangeSeekBarView.Thumb.MIN) {
                    updateRedProgressIconPosition(leftPos)
                }
            }

            // 抬起
            1 -> {

                rangeSeekBar?.setShowTimeText(false)
                updateRedProgressIconPosition(redProgressPos)
                redProgressIconView?.setCurrentTimeMs(redProgressPos)
                val player = TimbrePlayerManager
                player.seekTo(leftPos.toInt().toLong())
                // 恢复播放
                if (dragStarted && !player.isPlaying()) {
                    // The range differs from savedLeftPos and savedRightPos here, so the click
                    // handler takes the playFromSelection path.
                    requireBinding.iconAudioPlay.performClick()
                }
                dragStarted=false
                lastSeekTime=0L
            }

            // 按下
            0 -> {
                // Cleared on press so a tap without movement does not restart playback on release.
                dragStarted=false
                if (pressedThumb == RangeSeekBarView.Thumb.MIN) {
                    rangeSeekBar!!.setTimeTextVisibility(true, false)
                    TimbrePlayerManager.pause()
                    updateButtonIcon(false)
                    pauseProgressAnimation()
                    redProgressIconView?.setShowTimeText(false)
                    updateRedProgressIconPosition(leftPos)
                    // The icon container is shown again only when the bar reports isMin as well.
                    if (isMin) {
                        requireBinding.positionAudioIconContainer.visibility= View.VISIBLE
                    }
                } else  {
                    rangeSeekBar!!.setTimeTextVisibility( false, true )
                    TimbrePlayerManager.pause()
                    updateButtonIcon(false)
                    pauseProgressAnimation()
                    requireBinding.positionAudioIconContainer.visibility= View.GONE

                }
            }
        }
        // Pushes the recomputed absolute positions back so the bar's labels match leftPos and
        // rightPos.
        rangeSeekBar?.setPositionsMs(leftPos, rightPos)
    }

    /**
     * 加载音频波形列表
     */
    private fun setupWaveformList() {
        // Sets up the list before any samples exist; data arrives later from loadWaveform.
        Logz.tag("CloneClipAudioFragment").i("audio URI: $audioUri")
        binding?.let {
            val context = it.audioWaveRecyclerView.context
            val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.audioWaveRecyclerView.layoutManager = lm
            val adapter = WaveformAdapter()
            waveformAdapter = adapter
            it.audioWaveRecyclerView.adapter = adapter
            // No item animator, so the frequent chunk updates redraw in place without animations.
            it.audioWaveRecyclerView.itemAnimator = null
        }
        // Without a Uri nothing loads and the range bar is never created.
        audioUri?.let { uri ->
            loadAudioInfo(uri)
        }
    }

    private fun loadAudioInfo(uri: Uri) {
        // The coroutine is tied to the fragment's lifecycle and is cancelled when it is destroyed.
        lifecycle.coroutineScope.launch {
            try {
                // A failure here is swallowed, audioDuration stays 0 and the range bar is not
                // created, yet loadWaveform still runs.
                val info = AudioWaveformUtil.getAudioInfo(requireContext(), uri)
                withContext(Dispatchers.Main) {
                    audioDuration = info?.duration ?: 0L
                    setupRangeSeekBar()
                }
            } catch ( _:Throwable ) {
            }
            // Called after setupRangeSeekBar so audioDuration and msPerPx are set before the
            // sample count and the scroll target are computed.
            loadWaveform(uri.toString())
        }
    }

    /**
     * Sizes the adapter for the whole audio, schedules the window scroll and streams samples into
     * it, in one pass or in two halves. For example, a view of 800 px at density 2 (8 px per
     * sample) gives 100 samples per window, so 60000 ms of audio with a 15000 ms window needs 400
     * samples, about 6 per second. Every exception, cancellation included, ends loading silently.
     */
    private suspend fun loadWaveform(path: String) {
        try {
            waveformAdapter.clearSamples()

            val requiredSampleCount = calculateSampleCount(
                audioDuration,
                maxClipMs,
                requireContext().resources.displayMetrics.widthPixels - DensityUtils.dp(120f)
            )
            val samplesPerSecond = if (audioDuration > 0) {
                ((requiredSampleCount * 1000f) / audioDuration.toFloat()).toInt().coerceAtLeast(1)
            } else {
                50
            }
            val expectedTotalPoints = requiredSampleCount

            // Resizing first lets every chunk write at its absolute startIndex in any order.
            waveformAdapter.resetSamples(expectedTotalPoints)
            LogUtil.logDebug(this@CloneClipAudioFragment,
                "波形初始化: requiredSampleCount=$requiredSampleCount, expectedTotalPoints=$expectedTotalPoints, samplesPerSecond=$samplesPerSecond, audioDuration=$audioDuration"
            )

            // 布局完成后滑动到目标位置
            requireBinding.audioWaveRecyclerView.post {
                updateSeekBarWindow()
            }

            // 少于60s整段一次性采集
            if (audioDuration < 60_000) {
                LogUtil.logDebug(this@CloneClipAudioFragment,"音频时长少于60秒，使用单任务采集: expectedTotalPoints=$expectedTotalPoints")
                withContext(Dispatchers.IO) {
                    AudioWaveformUtil.readWaveformStreamRange(
                        requireContext(),
                        path,
                        startTimeMs = 0L,
                        endTimeMs = audioDuration,
                        startIndex = 0,
                        rangeTargetSamples = samplesPerSecond,
                        chunkSize = 10,
                        totalSamples = expectedTotalPoints
                    ).collect { chunk ->
                        collectChunk(chunk, expectedTotalPoints, samplesPerSecond)
                    }
                }
            } else {
                // 两段分别采集的中点
                val windowDurationMs = audioDuration
                // Splits the audio at its midpoint in both time and index; for example, 401 points
                // give indices 0..199 for the first half and 200..400 for the second.
                val middleTimeMs = windowDurationMs / 2
                val middleIndex = expectedTotalPoints / 2
                val firstHalfSamples = middleIndex  // 第一段从索引0到middleIndex-1
                val secondHalfSamples = expectedTotalPoints - middleIndex  // 第二段从索引middleIndex到expectedTotalPoints-1

                LogUtil.logDebug(this@CloneClipAudioFragment,
                    "采集参数: expectedTotalPoints=$expectedTotalPoints, middleIndex=$middleIndex, firstHalfSamples=$firstHalfSamples, secondHalfSamples=$secondHalfSamples, middleTimeMs=$middleTimeMs"
                )

                withContext(Dispatchers.IO) {
                    coroutineScope {
                        // Both halves are read in parallel, each writing only its own index range.
                        val job1 = async(Dispatchers.IO) {
                            AudioWaveformUtil.readWaveformStreamRange(
                                requireContext(),
                                path,
                                startTimeMs = 0L,
                                endTimeMs = middleTimeMs,
                                rangeTargetSamples = samplesPerSecond,
                                chunkSize = 10,
                                startIndex = 0,
                                totalSamples = firstHalfSamples
                            ).collect { chunk ->
                                // The first half's chunks carry indices from 0.
                                collectChunk(chunk, expectedTotalPoints, samplesPerSecond)
                            }
                        }

                        val job2 = async(Dispatchers.IO) {
                            AudioWaveformUtil.readWaveformStreamRange(
                                requireContext(),
                                path,
                                startTimeMs = middleTimeMs,
                                endTimeMs = windowDurationMs,
                                rangeTargetSamples = samplesPerSecond,
                                chunkSize = 10,
                                startIndex = firstHalfSamples,  // 从第一段结束的位置开始
                                totalSamples = secondHalfSamples
                            ).collect { chunk ->
                                // The second half's chunks carry indices from middleIndex on.
                                collectChunk(chunk, expectedTotalPoints, samplesPerSecond)
                            }
                        }

                        // Inside coroutineScope a failure in one half cancels the other, and the
                        // outer catch swallows the error.
                        awaitAll(job1, job2)
                    }
                }
            }

        } catch (_: Throwable) {
        }
    }


    /**
     * Each chunk carries its absolute startIndex, so updateSamples puts it in place however the
     * halves interleave; the other two parameters are only logged.
     */
    private fun collectChunk(chunk: AudioWaveformUtil.WaveformChunk, expectedTotalPoints: Int, samplesPerSecond: Int) {
        // 只处理滑动窗口数据，直接更新到waveformAdapter的对应位置
        // Only data chunks reach the adapter; the completion and error chunks end the read.
        if (chunk is AudioWaveformUtil.WaveformChunk.Data) {
            LogUtil.logDebug(this@CloneClipAudioFragment,
                "波形数据: startIndex=${chunk.startIndex}, dataSize=${chunk.samples.size}, expectedTotalPoints=$expectedTotalPoints, samplesPerSecond=$samplesPerSecond"
            )
            waveformAdapter.updateSamples(chunk.startIndex, chunk.samples)
        }
    }

    /**
     * 按当前选区裁剪音频
     */
    fun clip() {
        // Pauses playback, shows progress and trims leftPos..rightPos into a new cache file.
        // Success passes the path, plus an ImportedMediaClipResult in cover clip mode, to
        // clipCallback; failure dismisses the progress and shows a toast. This method dismisses
        // the progress only on failure.
        val uri = audioUri ?: return
        val player = TimbrePlayerManager
        if (player.isPlaying()) {
            player.pause()
            updateButtonIcon(false)
            pauseProgressAnimation()
        }
        showProgress()
        val outputPath = buildClipOutputPath()
        val context = requireContext()
        FFmpegAudioTrimmer.trimAudio(
            context,
            uri,
            outputPath,
            leftPos,
            rightPos,
            { progress ->
                lifecycleScope.launch(Dispatchers.Main) {
                    Logz.tag("CloneClipAudioFragment").d("clip progress: $progress")
                }
            },
            { result ->
                if (result.isSuccess && !result.outputFilePath.isNullOrEmpty()) {
                    val path = result.outputFilePath ?: ""
                    // Built only when the host activity reports cover clip mode; otherwise the
                    // result carries null.
                    val clipResult = if (isGenerateCoverClipMode()) createClipResult(path) else null
                    clipCallback?.onClipResult(ClipResult(path, clipResult))
                    Logz.tag("CloneClipAudioFragment").i("音频裁剪成功: $path")
                } else {
                    dismissProgress()
                    ToastUtils.showToast(
                        AppContextHolder.getContext(),
                        ResourceUtils.getString(TimbreR.string.text_timbre_cloneclipaudiofragment_toast_001)
                    )
                    Logz.tag("CloneClipAudioFragment").e("音频裁剪失败: ${result.errorMsg}}")
                }
            }
        )
    }

    /**
     * 暂停播放并重置进度条与按钮
     */
    fun pausePlayer() {
        // Public so the host can stop playback, for example before leaving or confirming, and
        // leave the icon and button in the paused state.
        val player = TimbrePlayerManager
        if (player.isPlaying()) {
            player.pause()
        }
        pauseProgressAnimation()
        updateButtonIcon(false)
    }

    /**
     * 暂停红色进度条动画
     */
    private fun pauseProgressAnimation() {
        // Cancels the animator only while it runs and always removes the polling runnable, so the
        // replay loop stops along with the icon.
        Logz.tag("sjy").d("pauseRedProgressAnimation")
        val progressLineView = redProgressIconView
        progressLineView?.clearAnimation()
        // Stops the polling, and the animation while it is running.
        uiHandler.removeCallbacks(progressRunnable)
        if (progressAnimator != null && progressAnimator!!.isRunning()) {
            progressAnimator?.cancel()
        }
    }

    /**
     * 启动播放进度条动画
     */
    private fun startPlayingAnimation() {
        // Animates the icon margin linearly from redProgressPos to rightPos over the remaining
        // milliseconds, so it reaches the end edge when playback should; for example, 4000..10000
        // runs for 6000 ms.
        if (redProgressIconView == null) return

        if (averagePxMs <= 0f) {
            LogUtil.logDebug(this@CloneClipAudioFragment,"playingAnimation: averagePxMs 未初始化，跳过动画")
            return
        }
        // Playing makes the icon visible again after a scroll or a max-thumb press hid it.
        if (requireBinding.positionAudioIconContainer.visibility== View.GONE) {
            requireBinding.positionAudioIconContainer.visibility= View.VISIBLE
        }
        val progressIconLp = redProgressIconView?.layoutParams as FrameLayout.LayoutParams
        val startLeft =
            (FrameExtractor.padding + (redProgressPos - scrollOffset) * averagePxMs).toInt()-iconOffset
        Logz.tag("sjy2").d("playingAnimation(start):currentLeftMargin=$startLeft ${FrameExtractor.padding} mRedProgressBarPos=$redProgressPos " +
                " mRightProgressPos=$rightPos scrollPos=$scrollOffset averagePxMs=$averagePxMs")
        // The starting margin is never negative, even if redProgressPos lies left of the visible
        // window.
        progressIconLp.leftMargin = max(startLeft, 0)
        redProgressIconView?.layoutParams = progressIconLp
        val endLeft =
            (FrameExtractor.padding + (rightPos - scrollOffset) * averagePxMs).toInt()-iconOffset

        Logz.tag("sjy2").d("playingAnimation(end):currentLeftMargin=$startLeft ${FrameExtractor.padding} mRedProgressBarPos=$redProgressPos " +
                " mRightProgressPos=$rightPos scrollPos=$scrollOffset averagePxMs=$averagePxMs")
        // With no distance to cover there is no animation, but restartProgressAnimation still
        // starts polling.
        if (endLeft <= startLeft) {
            LogUtil.logDebug(this@CloneClipAudioFragment,"playingAnimation: end <= start, 跳过动画")
            return
        }

        // 计算剩余时间
        val remaining = max(rightPos - redProgressPos, 1L)
        progressAnimator = ValueAnimator.ofInt(startLeft, endLeft)
        progressAnimator?.setDuration(remaining)
        progressAnimator?.interpolator = LinearInterpolator()

        progressAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The time text shows the real player position, while the margin follows the
                // animated value.
                redProgressIconView?.setCurrentTimeMs(TimbrePlayerManager.getCurrentPosition())

                progressIconLp.leftMargin = animation.animatedValue as Int
                val view =redProgressIconView
                view?.layoutParams = progressIconLp
                LogUtil.logDebug(this,"----onAnimationUpdate--->>>>>>>$redProgressPos")
            }
        })
        progressAnimator?.start()

    }

    /**
     * 重新开始播放进度条动画
     */
    private fun restartProgressAnimation() {
        // Cancels any running animation and pending poll first, so only one animator and one
        // runnable are active.
        pauseProgressAnimation()    // 暂停
        startPlayingAnimation() //重新播放
        uiHandler.post(progressRunnable)
    }

    /**
     * 按保存的区间或默认时长设置选区
     */
    private fun resetSelection() {
        // Places the selection in window-relative ms. An initial range is shifted by scrollOffset
        // when the audio is longer than a window; for example, 50000..58000 with an offset of
        // 45000 becomes 5000..13000. Otherwise a selection of getSelectionDurationMs is centred;
        // for example, a 15000 ms window with 8000 ms gives 3500..11500. Short audio longer than
        // the selection is centred in the audio, for example 10000 ms and 8000 ms give 1000..9000,
        // and audio no longer than the selection keeps the full range from setupRangeSeekBar.
        val bar = rangeSeekBar ?: return
        val savedRange =getSavedRangeOrNull()
        if (savedRange != null) {
            val savedMinPos = if (audioDuration > maxClipMs) {
                max(savedRange.first - scrollOffset, 0L)
            }else savedRange.first

            val savedMaxPos = if (audioDuration > maxClipMs) {
                // Keeps the end at least minClipMs after the start after the offset is removed.
                max(savedRange.second - scrollOffset, savedMinPos + minClipMs)
            }else savedRange.second
            bar.applySelectedTimes(savedMinPos, savedMaxPos, true)
            return
        }

        val selectionDurationMs = getSelectionDurationMs()
        if (audioDuration > maxClipMs) {
            val centeredStart = getCenteredStartMs()
            bar.applySelectedTimes(
                centeredStart,
                centeredStart + selectionDurationMs,
                true
            )
        } else if (audioDuration>selectionDurationMs) {
                bar.applySelectedTimes( (audioDuration-selectionDurationMs)/2, (audioDuration-selectionDurationMs)/2 + selectionDurationMs, true)
        }
    }

    /** 从当前选区开始播放一次 */
    private fun playFromSelection() {
        // Returns quietly once the fragment is detached from its context.
        if (context == null) return
        audioUri ?: return
        val context = context ?: return
        redProgressPos = leftPos
        updateRedProgressIconPosition(redProgressPos)
        requireBinding.positionAudioIconContainer.visibility= View.VISIBLE
        // Always plays from leftPos to rightPos, unlike resume(), which continues from the
        // player's position.
        TimbrePlayerManager.playRange(context, audioUri!!, leftPos, rightPos,"CloneClipAudioFragment")
        // Records the played range so the next play-button tap resumes rather than restarting,
        // unless the range changes.
        savedLeftPos = leftPos
        savedRightPos = rightPos
    }

    /**
     * 更新播放按钮图标
     */
    private fun updateButtonIcon(isPlaying: Boolean) {
        // Uses requireBinding, so it must only run while the view exists.
        if (isPlaying) {
            requireBinding.iconAudioPlay.setImageResource(R.drawable.icon_video_pause_52dp)
        } else {
            requireBinding.iconAudioPlay.setImageResource(R.drawable.icon_video_play_52dp)
        }
    }

    /**
     * 更新红色进度条位置
     */
    private fun updateRedProgressIconPosition(playbackPos: Long) {
        // Places the icon at an absolute time using the same margin formula as the drag and the
        // animation, without clamping to the selection.
        if (redProgressIconView == null) return
        if (averagePxMs <= 0f) {
            LogUtil.logDebug(this@CloneClipAudioFragment,"updateRedProgressIconPosition: averagePxMs 未初始化，跳过更新")
            return
        }
        val progIcon = redProgressIconView
        val progIconLp = progIcon?.layoutParams as FrameLayout.LayoutParams
        val progressLineX =
            (FrameExtractor.padding + (playbackPos - scrollOffset) * averagePxMs).toInt()-iconOffset
        Logz.tag("sjy2").d("updateRedProgressIconPosition:currentLeftMargin=$progressLineX ${FrameExtractor.padding} mRedProgressBarPos=$playbackPos scrollPos=$scrollOffset averagePxMs=$averagePxMs ")
        progIconLp.leftMargin = progressLineX
        redProgressIconView?.layoutParams = progIconLp
    }

    /**
     * 根据音频时长计算波形采样点数
     * 
     * 当音频时长小于等于 windowDurationMs 时，使用视图宽度计算采样点数，整个音频无需滑动；
     * 当音频时长大于 windowDurationMs 时，根据时长比例计算采样点数，需要滑动。
     *
     * @param audioDurationMs 音频总时长（毫秒）
     * @param windowDurationMs 窗口时长（毫秒）
     * @param viewWidthPx 视图宽度（像素）
     * @return 计算得到的采样点数
     */
    private fun calculateSampleCount(audioDurationMs: Long, windowDurationMs: Long, viewWidthPx: Int): Int {
        // Example: a view of 800 px at density 2 gives 800 / 8 = 100 samples per screen; 45000 ms
        // of audio with a 15000 ms window gives 100 * 3 = 300 samples. Invalid input returns 1000.
        if (audioDurationMs <= 0 || viewWidthPx <= 0) {
            return 1000 // 默认值
        }
        
        // 获取设备密度，每个采样点占 4dp
        val density = resources.displayMetrics.density
        val avgPixelsPerSample = 4f * density
        
        return if (audioDurationMs <= windowDurationMs) {
            // 音频时长少于等于窗口时长，基于视图宽度计算采样点数，整个音频无需滑动
            // 采样点数 = 视图宽度(像素) / 每个采样点对应的像素数
            val samplesPerScreen = (viewWidthPx / avgPixelsPerSample).toInt()
            LogUtil.logDebug(this@CloneClipAudioFragment,"音频时长少于 ${windowDurationMs} ms，采样点数=$samplesPerScreen（基于视图宽度），整个音频无需滑动")
            samplesPerScreen
        } else {
            // 音频时长大于窗口时长，根据时长比例计算采样点数，需要滑动
            // 基于窗口内的采样点数（使用视图宽度计算），按时长比例计算整个音频的采样点数
            val windowSamplesPerScreen = (viewWidthPx / avgPixelsPerSample).toInt()
            val totalSamples = (windowSamplesPerScreen * (audioDurationMs.toFloat() / windowDurationMs)).toInt()
            LogUtil.logDebug(this@CloneClipAudioFragment,"音频时长 >= $windowDurationMs ms，采样点数=$totalSamples（需要滑动）")
            // Never fewer samples than one screen needs.
            totalSamples.coerceAtLeast(windowSamplesPerScreen)
        }
    }

    companion object Factory {
        /**
         * 创建片段实例
         * @param uri 音频文件 Uri
         * @param minSelectMs 最小选区时长（毫秒）
         * @param maxSelectMs 最大选区时长（毫秒）
         * @param defaultStartMs 初始选区起始时间（毫秒），-1 表示使用默认策略
         * @param defaultEndMs 初始选区结束时间（毫秒），-1 表示使用默认策略
         * @param defaultDurationMs 初始选区时长（毫秒）
         */

        fun newInstance(uri: Uri, minSelectMs: Long, maxSelectMs: Long,
                        defaultStartMs: Long,
                        defaultEndMs: Long,
                        defaultDurationMs: Long
        ): CloneClipAudioFragment {
            // The keys must match the ones read in onViewCreated, or the defaults are used
            // instead.
            val fragment = CloneClipAudioFragment()
            val bundle=Bundle()
            bundle.putParcelable("key_file_uri", uri)
            bundle.putLong("key_clip_min_ms", minSelectMs)
            bundle.putLong("key_clip_max_ms", maxSelectMs)
            bundle.putLong("key_initial_clip_start_ms", defaultStartMs)
            bundle.putLong("key_initial_clip_end_ms", defaultEndMs)
            bundle.putLong("key_clip_default_Selection_Duration_Ms", defaultDurationMs)
            fragment.arguments=bundle
            return fragment
        }
    }

    /**
     * Fills ImportedMediaClipResult from the host CloneClipMediaActivity when there is one, with
     * fallbacks otherwise: the output file's name, import type 1 and audioDuration. The trimmed
     * file's path goes into both path fields, and the clip times are the absolute leftPos and
     * rightPos.
     */
    private fun createClipResult(sourcePath: String): ImportedMediaClipResult {
        val activity =
             getActivity() as? CloneClipMediaActivity
        val fileName =
            activity?.sourceFileName()?.takeIf { it.isNotBlank() } ?: File(sourcePath).name
        val uri = audioUri?.toString() ?: ""
        val clipStartMs = leftPos
        val clipEndMs = rightPos
        // Never negative, even if rightPos were below leftPos.
        val clipDurationMs = max(clipEndMs - clipStartMs, 0L)
        val clipAudioPath = sourcePath
        return ImportedMediaClipResult(
            fileName,
            true,
            activity?.sourceEntryLabel(),
            activity?.importSourceType() ?: 1,
            uri,
            activity?.sourceDurationMs() ?: audioDuration,
            clipStartMs,
            clipEndMs,
            clipAudioPath,
            clipAudioPath,
            null,
            clipDurationMs,
            activity?.sourceMimeType(),
            0,
            0,
            pageSceneMode = activity?.sourcePageSceneMode() ?: SongApplyTypeEnum.MUSIC,
        )
    }

    /**
     * False whenever the host is not a CloneClipMediaActivity.
     */
    fun isGenerateCoverClipMode(): Boolean {
        val activity = activity as? CloneClipMediaActivity
        return activity?.isGenerateCoverClipMode() == true
    }

    /**
     * Window-relative start that centres the default selection in one window; for example, 15000
     * ms and 8000 ms give 3500, and it never goes below 0.
     */
    private fun getCenteredStartMs(): Long {
        val selectionDurationMs = getSelectionDurationMs()
        return max((maxClipMs - selectionDurationMs) / 2L, 0L)
    }

    /**
     * Both branches give min(defaultSelectionMs, maxClipMs); for example, a default of 8000 ms
     * with a 5000 ms maximum gives 5000.
     */
    private fun getSelectionDurationMs(): Long {
        val maxLimitMs = maxClipMs
        val defaultDurationMs = defaultSelectionMs
        return (if (maxLimitMs >= defaultDurationMs) {
            min(defaultDurationMs, maxLimitMs)
        } else {
            maxLimitMs
        })
    }

    /**
     * The current time in milliseconds makes each output name unique per call; for example, a Uri
     * whose last segment is song.m4a gives clip_audio_<millis>.m4a, and no extension falls back to
     * mp3.
     */
    private fun buildClipOutputPath(): String {
        val outputDir = CacheDirs.getBgmSectionCacheDir()
        val stamp = System.currentTimeMillis()
        val extension = getFileExtension(audioUri.toString()).ifEmpty { "mp3" }
        return File(outputDir, "clip_audio_${stamp}.${extension}").absolutePath
    }

    /**
     * content and file URIs use their last path segment, anything else its File name; a segment
     * without a dot, or any parsing error, returns an empty string.
     */
    private fun getFileExtension(pathOrUri: String): String {
        return try {
            val fileName = when {
                pathOrUri.startsWith("content://") || pathOrUri.startsWith("file://") -> {
                    val uri = Uri.parse(pathOrUri)
                    uri.lastPathSegment ?: ""
                }

                else -> File(pathOrUri).name
            }
            fileName.substringAfterLast('.', "")
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Rejects touches that fall on the hidden icon or within 18 dp either side of the min thumb,
     * so that thumb keeps its own drag. The thumb's screen X is the seek bar's screen left plus 52
     * dp plus the window-relative leftPos converted to pixels. Anything else must fall inside the
     * icon's on-screen bounds.
     */
    private fun isPointInRedIcon(rawX: Float, rawY: Float): Boolean {
        val iconView = requireBinding.audioPositionIcon
        if (iconView.visibility != View.VISIBLE) return false

        // 触点落在左侧滑块附近时不处理
        val seekBar = rangeSeekBar
        if (seekBar != null) {
            val loc = IntArray(2)
            seekBar.getLocationOnScreen(loc)
            val minThumbX = loc[0] +
                    DensityUtils.dp2px( 52) +
                    (leftPos - scrollOffset) * averagePxMs
            val thumbRadius = DensityUtils.dp2px( 18)
            // 判断是否在滑块范围内
            val thumbLeft = minThumbX - thumbRadius
            val thumbRight = minThumbX + thumbRadius
            if (rawX >= thumbLeft && rawX <= thumbRight) {
                return false // 在滑块上，不处理
            }
        }

        val loc = IntArray(2)
        iconView.getLocationOnScreen(loc)
        val left = loc[0]
        val top = loc[1]
        val right = left + iconView.width
        val bottom = top + iconView.height
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom
    }

}
