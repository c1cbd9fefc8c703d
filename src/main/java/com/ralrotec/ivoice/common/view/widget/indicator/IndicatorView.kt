/*
 * Draws a row of rounded bars, one per page, with the current bar wider and in selectedColor. The
 * width is the selected bar plus each other bar and its gap, and the height is twice the corner
 * radius. It follows a ViewPager2 through a single page callback. That callback is registered in
 * setupWithViewPager, registered again on attach and removed on detach. Pager positions are
 * reduced modulo pageCount, so a pager with more items than bars still maps onto them. Nothing is
 * drawn until setCount gives at least two pages.
 */
package com.ralrotec.ivoice.common.view.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.indicator.IndicatorUtils
import app.indicator.option.IndicatorOptions

/**
 * The banner's page indicator: one rounded slider a page, laid out by [IndicatorUtils], the
 * current page's slider wider and opaque. It follows the pager it is set up with.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val options = IndicatorOptions()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var radius = IndicatorUtils.dpToPx(2f).toFloat()
    private var selectedWidth = IndicatorUtils.dpToPx(12f).toFloat()
    private var pageCount = 0
    private var currentPage = 0
    private var pager: ViewPager2? = null
    var normalColor: Int = Color.parseColor("#66FFFFFF")
    var selectedColor: Int = Color.WHITE

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Positions wrap by pageCount, so position 7 with 3 pages selects bar 1; with no count
            // yet, the first bar is used.
            currentPage = if (pageCount > 0) position % pageCount else 0
            invalidate()
        }
    }

    init {
        options.sliderWidth = IndicatorUtils.dpToPx(4f).toFloat()
        options.sliderGap = IndicatorUtils.dpToPx(4f).toFloat()
    }

    fun setRadius(radius: Number) {
        this.radius = radius.toFloat()
        invalidate()
    }

    /** The widths of the current page's slider and of the others. */
    fun setSizes(selected: Float, normal: Float) {
        selectedWidth = selected
        options.sliderWidth = normal
        requestLayout()
    }

    fun setSpacing(spacing: Float) {
        options.sliderGap = spacing
        requestLayout()
    }

    fun setIndicatorWidth(radius: Number) = setRadius(radius)

    fun setIndicatorSize(normal: Float, selected: Float) = setSizes(selected, normal)

    fun setIndicatorSpacing(spacing: Float) = setSpacing(spacing)

    fun setupWithViewPager(viewPager: ViewPager2) {
        // The callback leaves any earlier pager first, so only one pager moves the indicator.
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager
        viewPager.registerOnPageChangeCallback(pageCallback)
        currentPage = if (pageCount > 0) viewPager.currentItem % pageCount else 0
        invalidate()
    }

    fun setCount(count: Int) {
        pageCount = count.coerceAtLeast(0)
        // When the count shrinks below the current page, the selection resets to the first bar.
        if (currentPage >= pageCount) currentPage = 0
        requestLayout()
        invalidate()
    }

    private fun contentWidth(): Float {
        if (pageCount == 0) return 0f
        // For example, 3 pages with a 12dp selected bar, 4dp bars and 4dp gaps give 12 + (4 + 4) *
        // 2 = 28dp.
        return selectedWidth + (options.sliderWidth + options.sliderGap) * (pageCount - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = contentWidth().toInt() + paddingLeft + paddingRight
        // The bar height is at least 1px even with a radius of 0, before padding is added.
        val height = (radius * 2).toInt().coerceAtLeast(1) + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        val top = paddingTop.toFloat()
        val bottom = top + radius * 2
        var left = paddingLeft.toFloat()
        for (i in 0 until pageCount) {
            // Each bar starts where the previous one ended plus one gap, so the wider selected bar
            // pushes the rest right.
            val width = if (i == currentPage) selectedWidth else options.sliderWidth
            rect.set(left, top, left + width, bottom)
            paint.color = if (i == currentPage) selectedColor else normalColor
            canvas.drawRoundRect(rect, radius, radius, paint)
            left += width + options.sliderGap
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pager?.let { viewPager ->
            viewPager.unregisterOnPageChangeCallback(pageCallback)
            viewPager.registerOnPageChangeCallback(pageCallback)
            currentPage = if (pageCount > 0) viewPager.currentItem % pageCount else 0
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        pager?.unregisterOnPageChangeCallback(pageCallback)
        super.onDetachedFromWindow()
    }
}
