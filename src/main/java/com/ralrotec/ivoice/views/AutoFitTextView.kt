/*
 * An AppCompatTextView that keeps its text on one line and has AutoSizeTextHelper fit the font
 * between styled bounds. Resizing is requested at construction, after each text change and when
 * the width changes. If no minimum is styled, it defaults to 8dp.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import com.ralrotec.ivoice.R
import density.DensityUtils

class AutoFitTextView constructor(
    context: Context, attrs: AttributeSet?
) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {

    private var autoFitHelper: AutoSizeTextHelper? = null

    init {
        maxLines = 1
        ellipsize = null

        val defaultMinSize = DensityUtils.dpToPx(8.0f).toFloat()
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView)
        // index 1: minimum text size, index 0: maximum text size
        val minTextSize = array.getDimension(1, defaultMinSize)
        // The fallback is the text size at this point, which comes from XML or the theme.
        val maxTextSize = array.getDimension(0, textSize)
        array.recycle()

        // A styled maximum below the minimum is raised to the minimum, so both sizes are equal.
        val finalMax = if (maxTextSize < minTextSize) minTextSize else maxTextSize
        autoFitHelper = AutoSizeTextHelper(this, minTextSize, finalMax)
        autoFitHelper?.requestAutoSize()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // The helper is still null during TextView's own constructor, so only later text changes
        // trigger sizing here.
        autoFitHelper?.requestAutoSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        autoFitHelper?.onLayoutSizeChanged(w, oldw)
    }

}
