/*
 * Draws a ring plus a progress arc that starts at 12 o'clock and sweeps clockwise by progress/max
 * of a full turn. Every setter changes a field or paint and calls postInvalidate, and onDraw picks
 * its paints from the normal flag. setProgress can instead run a ValueAnimator that writes the
 * progress property on each frame, so the clamp and redraw in its setter apply to animated steps
 * too.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.math.MathUtils
import density.DensityUtils

/**
 * 一个圆形进度条view
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 背景圆画笔
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33204EFF")
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(3f).toFloat()
    }

    // 背景圆画笔
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#33204EFF")
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(3f).toFloat()
    }
    // 进度画笔
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#204EFF")
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(3f).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    // 默认状态画笔
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Transparent, so in normal mode no progress arc shows.
        color = Color.TRANSPARENT
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(3f).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    // 进度最大值
    var max = 1.0f

    var normal = false

    // 当前进度值
    var progress = 0.0f
        set(value) {
            // Clamped at set time, e.g. 1.5 with max 1 becomes 1; postInvalidate lets this be set
            // from any thread.
            field = MathUtils.clamp(value, 0f, max)
            postInvalidate()
        }

    var bgColor: Int = Color.parseColor("#33204EFF")
        set(value) {
            field = value
            bgPaint.color = value
            postInvalidate()
        }

    /**
     * Reused by every onDraw instead of allocating a new RectF per frame.
     */
    val rectF = RectF()

    private var progressAnimationDurationMs = 0L
    private var progressAnimator: android.animation.ValueAnimator? = null

    // The work tab's call forms. They carry other JVM names, since max and bgColor are properties.
    @JvmName("applyMax")
    fun setMax(value: Float) {
        max = value
        postInvalidate()
    }

    @JvmName("applyBgColor")
    fun setBgColor(color: Int) {
        bgColor = color
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        postInvalidate()
    }

    /**
     * Applies one pixel width to all four paints, so ring and arc match in both modes.
     */
    fun setStrokeWidthPx(width: Number) {
        val px = width.toFloat()
        bgPaint.strokeWidth = px
        normalPaint.strokeWidth = px
        progressPaint.strokeWidth = px
        fillPaint.strokeWidth = px
        postInvalidate()
    }

    fun setProgressAnimationDurationMs(durationMs: Long) {
        // Negative values become 0, which makes setProgress jump without animating.
        progressAnimationDurationMs = durationMs.coerceAtLeast(0L)
    }

    /** Moves to [value], over the set duration when [animate], else at once. */
    fun setProgress(value: Float, animate: Boolean) {
        // Cancelling first keeps a running animation from overwriting the new value.
        progressAnimator?.cancel()
        progressAnimator = null
        if (!animate || progressAnimationDurationMs == 0L) {
            progress = value
            return
        }
        // Starts from the current, possibly mid-animation, progress; the end is clamped here and
        // each step again by the setter.
        progressAnimator = android.animation.ValueAnimator.ofFloat(progress, MathUtils.clamp(value, 0f, max)).apply {
            duration = progressAnimationDurationMs
            addUpdateListener { progress = it.animatedValue as Float }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        val circlePaint = if (normal) normalPaint else bgPaint
        // The arc sweeps (progress/max)*360 degrees from -90, e.g. 0.25 of max 1 gives 90 degrees,
        // ending at 3 o'clock.
        val progressPaint = if (normal) fillPaint else progressPaint

        val centerX = width / 2f
        val centerY = height / 2f
        // The full stroke width is subtracted: a 100x60 px view with a 6 px stroke gets radius 30
        // - 6 = 24.
        val radius = minOf(width, height) / 2f - circlePaint.strokeWidth
        // 绘制背景圆
        canvas.drawCircle(
            centerX,
            centerY,
            radius,
            circlePaint
        ) // 绘制背景圆

        // 设置绘制进度的区域RectF
        rectF.set(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )

        // 进度比例
        val sweepAngle = (progress / max) * 360

        // 绘制进度弧线
        canvas.drawArc(
            rectF,
            -90f,
            sweepAngle,
            false,
            progressPaint
        )
        canvas.restore()
    }

}
