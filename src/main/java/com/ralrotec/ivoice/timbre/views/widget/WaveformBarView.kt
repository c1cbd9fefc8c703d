/*
 * Draws one white rounded bar whose height follows a level from 0 to 1. The view has a fixed width
 * equal to the bar width plus the gap, exposed as totalWidthPx. setLevel clamps the input, then
 * either starts a short rise animation from zero or sets the shown level at once. onDraw reads
 * only displayedLevel, which the animator updates frame by frame.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.math.MathUtils

class WaveformBarView(context: Context) : View(context) {
    
    /**
     * This is the target level; displayedLevel is what is drawn, and it lags behind during the
     * rise.
     */
    private var level: Float = 0f  // 0.0-1.0
    private var displayedLevel: Float = 0f
    private var levelAnimator: ValueAnimator? = null
    
    private val spacingDp = 2f // 间隔
    private val barWidthDp = 2f // 柱子宽度
    private val density = context.resources.displayMetrics.density
    private val barWidthPx = barWidthDp * density
    private val gapPx = spacingDp * density
    /**
     * At density 3 this is 6 px of bar plus 6 px of gap, 12 px in total.
     */
    val totalWidthPx = barWidthPx + gapPx
    private val animationDuration = 300L
    private val interpolator = DecelerateInterpolator()
    
    private val paint = Paint().apply {
        color = Color.parseColor("#FFFFFF")
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    init {
        // 设置View的LayoutParams - 强制固定尺寸（总宽度 = 柱子宽度 + 间距）
        layoutParams = ViewGroup.LayoutParams(totalWidthPx.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
    }
    
    // clamp 到 0~1，从 0 升起时可播放动画
    fun setLevel(level: Float, animate: Boolean = true) {
        val clampedLevel = MathUtils.clamp(level, 0f, 1f)
        // 如果level没有变化，直接返回
        if (this.level == clampedLevel) return
        this.level = clampedLevel
        // Only a rise from a shown level of exactly zero is animated. For example, 0 to 0.6 eases
        // up over 300 ms, while 0.6 to 0.8, or any drop to 0, jumps at once.
        if (animate && displayedLevel == 0f && clampedLevel > 0f) {
            levelAnimator?.cancel()
            levelAnimator = ValueAnimator.ofFloat(0f, clampedLevel).apply {
                duration = animationDuration
                interpolator = this@WaveformBarView.interpolator
                addUpdateListener { animator ->
                    updateLevelFromAnimator(animator)
                }
                start()
            }
        } else {
            levelAnimator?.cancel()
            displayedLevel = clampedLevel
            invalidate()
        }
    }
    
    private fun updateLevelFromAnimator(animator: ValueAnimator) {
        displayedLevel = animator.animatedValue as Float
        invalidate()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        levelAnimator?.cancel()
        levelAnimator = null
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val cy = h / 2f
        
        // 渲染 1 个柱子
        
        // 计算柱子高度（根据 level 和高度）
        val barHeight = maxOf(4f, displayedLevel * cy * 0.9f)
        // Half the gap on each side centres the bar; at density 3 it spans 3 to 9 px.
        val left = gapPx / 2f
        val right = left + barWidthPx
        // 绘制圆角矩形
        val rect = RectF(left, cy - barHeight, right, cy + barHeight)
        canvas.drawRoundRect(rect, barWidthPx / 2f, barWidthPx / 2f, paint)
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 强制使用固定的宽度（不允许父容器修改）
        // 总宽度 = 柱子宽度 + 间距
        val width = totalWidthPx.toInt()
        // The width spec is ignored, and the height takes whatever size the parent offers.
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
