/*
 * A custom View draws a waveform in two colours: the base colour across the whole width, and the
 * highlight colour clipped to a rectangle running from the left edge to progress × width. When a
 * drawable is set, it tints and draws that drawable twice. With no drawable, it draws synthetic
 * sine-shaped bars twice instead. Progress advances in one of two ways: an internal ValueAnimator,
 * started by setting playing, or a caller writing progress directly when externalProgressControl
 * is on. A touch drag cancels any running animation, sets progress from the finger position and
 * reports the final value to the listener on release, without restarting playback.
 */
package com.ralrotec.ivoice.common.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ralrotec.ivoice.common.R
import kotlin.math.PI
import kotlin.math.sin

class MSKWaveFormProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The listener is called only when a drag ends; animation frames and programmatic writes to
     * progress do not call it.
     */
    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)
    }

    // ---------------- 资源 & 配置 ----------------
    var waveDrawable: Drawable? = null                // 波形图 drawable（模式 1 用）
        set(value) { field = value; invalidate() }
    var highlightColor = Color.parseColor("#007AFF")
        set(value) { field = value; highlightPaint.color = value; invalidate() }
    var baseColor = Color.parseColor("#C7C7CC")
        set(value) { field = value; basePaint.color = value; invalidate() }
    /**
     * A full 0-to-1 run lasts this many seconds, and a partial run is scaled by the fraction still
     * remaining.
     */
    var totalDuration = 10f                           // 模式 2 总时长（秒）
    var enableDrag = true                             // 是否允许拖动进度
    /**
     * When true, setting playing only stores the flag, and every progress change cancels a running
     * animation, so the caller drives progress.
     */
    var externalProgressControl = false               // 外部同步模式
    var onProgressChangeListener: OnProgressChangeListener? = null

    // ---------------- 状态 -----------------------
    var progress = 0f                                  // 0‑1
        set(value) {
            // Out-of-range input is clamped, for example 1.3 becomes 1 and -0.2 becomes 0; an
            // unchanged value skips the redraw and the log line.
            val clamped = value.coerceIn(0f, 1f)
            if (field != clamped) {
                field = clamped
                if (externalProgressControl && animator?.isRunning == true) {
                    cancelAnimation()
                }
                // The clip rectangle must be recomputed before invalidating, because onDraw reads
                // progressRect.
                updateClipRect()
                invalidate()
                Log.d("MSKWaveForm", "Progress updated: $clamped, externalControl: $externalProgressControl")
            }
        }
    var playing = false
        set(value) {
            field = value
            // Pausing keeps the animator object, but the next start builds a new one from the
            // current progress rather than resuming it.
            if (!externalProgressControl) {
                if (value) startAnimation() else pauseAnimation()
            }
        }

    private var animator: ValueAnimator? = null
    private var pendingRunnable: Runnable? = null
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = baseColor }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = highlightColor }
    private val progressRect = RectF()
    private val waveBounds = RectF()

    // ---------------- 拖动 ------------------------
    private var dragging = false
    private var wasPlayingBeforeDrag = false
    private val mainHandler = Handler(Looper.getMainLooper())
    // ---------------- 初始化 ----------------------
    init {
        setupAttributes(attrs)
    }

    /**
     * The setters run as soon as each value is read, so order matters: totalDuration is read
     * before playing, so an XML-started animation uses the XML duration, and
     * externalProgressControl is read only after playing.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.MSKWaveFormProgressView)
            try {
                progress        = ta.getFloat(R.styleable.MSKWaveFormProgressView_msk_progress, 0f)
                // -1 marks that no resource was given; the drawable then stays null and onDraw
                // falls back to bars.
                val resourceId  = ta.getResourceId(R.styleable.MSKWaveFormProgressView_msk_waveDrawable, -1)
                if (resourceId != -1) {
                    waveDrawable = ContextCompat.getDrawable(context, resourceId)
                }
                highlightColor  = ta.getColor(R.styleable.MSKWaveFormProgressView_msk_highlightColor,
                    Color.parseColor("#007AFF"))
                baseColor       = ta.getColor(R.styleable.MSKWaveFormProgressView_msk_baseColor,
                    Color.parseColor("#C7C7CC"))
                totalDuration   = ta.getFloat(R.styleable.MSKWaveFormProgressView_msk_totalDuration, 10f)
                playing         = ta.getBoolean(R.styleable.MSKWaveFormProgressView_msk_isPlaying, false)
                externalProgressControl = ta.getBoolean(R.styleable.MSKWaveFormProgressView_msk_externalProgressControl, false)
                enableDrag      = ta.getBoolean(R.styleable.MSKWaveFormProgressView_msk_enableDrag, false)
            } finally {
                // Recycling in finally releases the typed array even if a read throws.
                ta.recycle()
            }
        }
    }

    // ---------------- 尺寸变化 ----------------
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before the first layout the width is 0, so the clip rectangle stays empty until this
        // runs.
        updateBounds()
    }

    fun updateBounds() {
        waveBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        updateClipRect()
    }

    /**
     * For example, width 300 with progress 0.4 gives a clip from 0 to 120 at full height.
     */
    fun updateClipRect() {
        val progressWidth = width * progress
        progressRect.set(0f, 0f, progressWidth, height.toFloat())
    }

    // ---------------- 绘制 ----------------
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 模式 1：波形图（有 drawable 时）
        drawWaveDrawable(canvas)

        // 模式 2：竖线条（无 drawable 时，蓝色已播遮罩 + 灰色未播）
        if (waveDrawable == null) {
            drawWaveBars(canvas)
        }
    }

    /**
     * The same drawable is drawn twice: once in full with the base tint, then clipped to
     * progressRect with the highlight tint so the played part covers it. SRC_ATOP keeps the
     * drawable's own shape and alpha while replacing its colour.
     */
    fun drawWaveDrawable(canvas: Canvas) {
        waveDrawable?.let { drawable ->
            // 未播部分（底色）
            canvas.save()
            drawable.bounds = waveBounds.toRect()
            drawable.colorFilter = PorterDuffColorFilter(baseColor, PorterDuff.Mode.SRC_ATOP)
            drawable.draw(canvas)
            canvas.restore()

            // 已播部分（高亮色）
            if (progress > 0f) {
                canvas.save()
                canvas.clipRect(progressRect)
                drawable.bounds = waveBounds.toRect()
                drawable.colorFilter = PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP)
                drawable.draw(canvas)
                canvas.restore()
            }
        }
    }


    /**
     * Bars are 8 px wide on a 10 px pitch, and their height follows sin(x / width × 8π), which
     * gives four periods across the view. For height 100, waveHeight is 60, so a peak bar is 30 px
     * tall and spans y 35 to 65.
     */
    fun drawWaveBars(canvas: Canvas) {
        val barWidth = 8f
        val gap = 2f
        val waveHeight = height * 0.6f
        val centerY = height / 2f

        // 整段灰色底
        var x = 0f
        while (x < width) {
            val barHeight = (sin(x / width * PI * 8) * waveHeight * 0.5f).toFloat()
            canvas.drawRect(x, centerY - barHeight / 2, x + barWidth, centerY + barHeight / 2, basePaint)
            x += barWidth + gap
        }

        // 已播蓝色遮罩
        if (progress > 0f) {
            canvas.save()
            // The second pass repeats exactly the same bar geometry with the highlight paint,
            // clipped so only the played bars change colour.
            canvas.clipRect(progressRect)
            x = 0f
            while (x < width) {
                val barHeight = (sin(x / width * PI * 8) * waveHeight * 0.5f).toFloat()
                canvas.drawRect(x, centerY - barHeight / 2, x + barWidth, centerY + barHeight / 2, highlightPaint)
                x += barWidth + gap
            }
            canvas.restore()
        }
    }

    // ---------------- 动画与播放 ----------------
    fun startAnimation() {
        cancelAnimation()
        // For example, totalDuration 10 at progress 0.25 gives 7500 ms to run from 0.25 to 1; at
        // progress 1 the duration is 0 and nothing starts.
        val durationMs = totalDuration * (1f - progress) * 1000
        if (durationMs <= 0f) return

        animator = ValueAnimator.ofFloat(progress, 1f).apply {
            duration = durationMs.toLong()
            addUpdateListener {
                progress = it.animatedValue as Float
                updateClipRect()
                invalidate()
                // The run stops once progress reaches 0.99 rather than exactly 1, and progress
                // keeps the last animated value.
                if (progress >= 0.99f) {
                    cancelAnimation()
                    playing = false     // 到末尾自动停止
                }
            }
            start()
        }
    }

    fun pauseAnimation() {
        animator?.pause()
    }

    /** 直接 reset */
    fun reset() {
        // The animation is cancelled first so that no pending frame overwrites the reset progress.
        cancelAnimation()
        progress = 0f
        playing = false
    }


    fun cancelAnimation() {
        animator?.cancel()
        animator = null
        // Besides stopping the animator, this also drops any queued pendingRunnable from the main
        // handler.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    // ---------------- Touch ----------------
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With dragging disabled, touches get the default View handling.
        if (!enableDrag) return super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                wasPlayingBeforeDrag = playing
                cancelAnimation()
                updateProgressFromTouch(event.x)
                // This keeps a scrolling parent from stealing the horizontal drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    updateProgressFromTouch(event.x)
                    return true
                }
            }
            
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // The release position is applied before the listener runs, so the listener
                    // receives the value at the point the finger lifted.
                    updateProgressFromTouch(event.x)
                    
                    // 通知进度变化监听器
                    onProgressChangeListener?.onProgressChanged(progress)
                    
                    parent?.requestDisallowInterceptTouchEvent(false)
                    
                    // 显示拖动后的进度状态
                    Log.d("MSKWaveForm", "Drag ended, progress: $progress")
                    
                    // 不管之前是否在播放，拖动后都不自动开始播放
                    // 只更新用户拖到的进度位置
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun updateProgressFromTouch(touchX: Float) {
        if (width <= 0) return
        // For example, with width 200 a touch at x 250 gives 1 and a touch at x -10 gives 0.
        val newProgress = (touchX / width).coerceIn(0f, 1f)
        // 直接更新进度值
        progress = newProgress
        // 添加日志方便调试
        Log.d("MSKWaveForm", "Progress updated from touch: $newProgress")
    }

    // ---------------- util ----------------
    fun RectF.toRect(): Rect = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops animator frames from updating a view that is no longer attached.
        cancelAnimation()
    }
}
