/*
 * Draws a vertical strip of "#" and A–Z and turns finger drags along it into letter selections.
 * onMeasure fits the widest glyph and the stacked rows. onDraw centers each letter in its row, and
 * each down or move goes through selectSection. onTrackingChanged reports true on down and false
 * on up or cancel, and selectedLetter is cleared at the end so the next gesture reports even the
 * same letter again.
 */
package com.ralrotec.ivoice.login.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ralrotec.ivoice.login.R
import kotlin.math.ceil

/**
 * 响应手指滑动以选择分区字母
 */
class CountryCodeIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 选中的字母发生变化时回调
     */
    var onSectionSelected: ((String) -> Unit)? = null
    var onTrackingChanged: ((Boolean) -> Unit)? = null

    /**
     * There are 27 entries with "#" at index 0, and this order drives both drawing and hit
     * testing.
     */
    private val letters: List<String> =
        ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ").map { it.toString() }
    private val itemSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
    private val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, resources.displayMetrics)
    /**
     * 当前选中的字母
     */
    private var selectedLetter: String? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG /* Anti-alias flag.*/).apply {
        color = ContextCompat.getColor(context, R.color.color_country_code_index)
        style = Paint.Style.FILL
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textAlign = Paint.Align.CENTER  // 文本居中
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)    // 文本大小
    }

    /**
     * Before padding, the content height is 27 × 11dp plus 26 gaps × 8dp, which is 505dp.
     * resolveSize gives way to any smaller or exact limit from the parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽:字母中最大的宽 + 左/右内边距
        val wPadding =
            letters.maxOf { paint.measureText(it) }.plus(paddingLeft.toFloat())
                .plus(paddingRight.toFloat())
        // 高:每个字母高度 +字母间距 + 上/下内边距
        val hPadding = (letters.size * itemHeight)
            .plus((letters.size - 1) * itemSpacing)
            .plus(paddingTop.toFloat()).plus(paddingBottom.toFloat())
        setMeasuredDimension(
            resolveSize(ceil(wPadding).toInt(), widthMeasureSpec),
            resolveSize(ceil(hPadding).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return

        val width = width - paddingLeft - paddingRight
        if (width <= 0) return

        val fontMetrics = paint.fontMetrics
        // Ascent is negative and descent positive, so subtracting their average centers each glyph
        // on its row center.
        val baselineOffset =
            (fontMetrics.ascent + fontMetrics.descent) / 2f

        // Row i is centered at paddingTop + 5.5dp + i × 19dp, the same 19dp pitch that
        // selectSection divides by.
        letters.forEachIndexed { index, letter ->
            canvas.drawText(
                letter,
                paddingLeft + width / 2f,
                paddingTop + itemHeight / 2f
                        + index * (itemHeight + itemSpacing)
                        - baselineOffset,
                paint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // 获取此View的父View
                val parent = parent
                // 禁用请求拦截触摸事件
                parent?.requestDisallowInterceptTouchEvent(true)

                // Every down and move asks the parent not to intercept, so a scrolling container
                // cannot take over the drag. Only down reports that tracking has started.
                if (event.actionMasked == MotionEvent.ACTION_DOWN)  onTrackingChanged?.invoke(true)
                selectSection(event.y)
                true
            }

            MotionEvent.ACTION_UP -> {
                // 启用请求拦截触摸事件
                parent?.requestDisallowInterceptTouchEvent(false)
                onTrackingChanged?.invoke(false)
                performClick()
                selectedLetter = null
                true
            }

            MotionEvent.ACTION_CANCEL -> {
                // 取消事件，例如触摸被父View拦截
                // 启用请求拦截触摸事件
                parent?.requestDisallowInterceptTouchEvent(false)
                onTrackingChanged?.invoke(false)
                selectedLetter = null
                true
            }

            else -> super.onTouchEvent(event)
        }

    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun selectSection(y: Float) {

        // Clamping maps touches beyond the strip to the first or last letter, and the gap below a
        // letter counts as part of that letter. For example, a touch 40dp under the top padding
        // gives 40 / 19 = 2.1, which is index 2, "B". A view taller than measured could give more
        // than 26, hence the lastIndex cap.
        val index = (((y - paddingTop)
            .coerceIn(0f, height - paddingTop - paddingBottom.toFloat())
                / (itemHeight + itemSpacing))
            .toInt()
            .coerceAtMost(letters.lastIndex))

        val letter = letters[index]
        // Moves within the same row stop here, so listeners get one call per letter change.
        if (selectedLetter == letter) return

        selectedLetter = letter
        onSectionSelected?.invoke(letter)
    }
}
