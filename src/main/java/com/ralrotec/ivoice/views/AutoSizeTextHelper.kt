/*
 * Fits a TextView's text to its inner width by binary-searching a pixel text size between the
 * given minimum and maximum. Width changes from onLayoutSizeChanged and direct calls both go
 * through requestAutoSize. That method posts the search when the view has no width yet, and
 * ignores calls made while a search is running.
 */
package com.ralrotec.ivoice.views

import android.util.TypedValue
import android.widget.TextView
import display.dp

class AutoSizeTextHelper(
    private val textView: TextView,
    private val minTextSize: Float,
    private val maxTextSize: Float
) {
    private val precision = 0.5f.dp.toFloat().coerceAtLeast(0.5f)
    private var isAutoSizing = false

    fun onLayoutSizeChanged(oldWidth: Int, width: Int) {
        if (oldWidth != width) requestAutoSize()
    }

    fun requestAutoSize() {
        if (isAutoSizing) return
        if (textView.width <= 0) {
            textView.post { autoSizeText() }
            return
        }
        autoSizeText()
    }

    private fun autoSizeText() {
        val text = textView.text?.toString().orEmpty()
        if (text.isEmpty()) return

        val width = textView.width - textView.paddingLeft - textView.paddingRight
        if (width <= 0) return

        val paint = textView.paint
        var low = minTextSize
        var high = maxTextSize
        isAutoSizing = true

        while ((high - low) > precision) {
            val mid = (low + high) / 2f
            paint.textSize = mid
            // low always holds the largest size known to fit: with min 10 and max 40 the first
            // probe is 25, and the loop stops once the gap is within precision.
            if (paint.measureText(text) <= width) low = mid else high = mid
        }

        paint.textSize = low
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, low)
        isAutoSizing = false
    }
}
