/*
 * A single-line MediumTextView that hands font sizing to AutoSizeTextHelper within a minimum and
 * maximum text size read from its styled attributes. It asks the helper to resize once at
 * construction, again after every setText, and passes each change of width to it. Ellipsizing is
 * turned off, so the text shrinks to fit instead of being cut.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import density.DensityUtils

class AutoFitMediumTextView constructor(
    context: Context, attrs: AttributeSet?
) : MediumTextView(context, attrs) {

    private var autoFitHelper: AutoSizeTextHelper? = null

    init {
        maxLines = 1
        ellipsize = null

        // Used as the minimum when the attribute is absent; the maximum then defaults to the
        // current textSize.
        val defaultMinSize = DensityUtils.dpToPx(10.0f).toFloat()
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AutoFitMediumTextView)
        // index 1: minimum text size, index 0: maximum text size
        val minTextSize = array.getDimension(1, defaultMinSize)
        val maxTextSize = array.getDimension(0, textSize)
        array.recycle()

        // Keeps the range from being inverted: min 12px and max 8px give a max of 12px.
        val finalMax = if (maxTextSize < minTextSize) minTextSize else maxTextSize
        autoFitHelper = AutoSizeTextHelper(this, minTextSize, finalMax)
        autoFitHelper?.requestAutoSize()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The superclass constructor can call setText before init assigns the helper, so the safe
        // call skips that early case.
        super.setText(text, type)
        autoFitHelper?.requestAutoSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the new and old widths reach the helper; the height arguments are not passed on.
        autoFitHelper?.onLayoutSizeChanged(w, oldw)
    }

}
