/*
 * Clips its children to a rounded rectangle that covers the whole layout. The radius comes from
 * the rcl_cornerRadius attribute or is set in code. The clip path is rebuilt when the size or
 * radius changes and is applied only around the drawing of the children.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralrotec.ivoice.common.R

class RoundedCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val clipPath = Path()
    private val bounds = RectF()

    var cornerRadius = 0f
        set(value) {
            // Setting the same radius does nothing; before layout the width is 0, so the path
            // stays empty until onSizeChanged fills it.
            if(field == value) return
            field = value
            updateClipPath(width, height)
            invalidate()
        }

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundedCornerLayout, defStyleAttr, 0)
            cornerRadius = typedArray.getDimension(R.styleable.RoundedCornerLayout_rcl_cornerRadius, 0f)
            typedArray.recycle()
        }
        setWillNotDraw(false)
    }

    private fun updateClipPath(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    /**
     * Save, clip and restore bracket only the children's drawing, so the clip does not carry over
     * to anything drawn on this canvas afterwards.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath(w, h)
    }
}
