/*
 * Paints another view's content inside its own bounds, clipped to a rounded-rect path.
 * attachToView registers this view as a draw listener on the target's view tree, and each draw
 * pass of that tree invalidates this view so it repaints the target. onDetachedFromWindow removes
 * the listener and drops the target reference.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

class ClipRedrawView:View,ViewTreeObserver.OnDrawListener {

    private var targetView:View? = null
    private val clipPath = Path()
    private val bounds = RectF()
    private val radii = FloatArray(8)

    fun attachToView(view: View) {
        targetView = view
        view.viewTreeObserver.addOnDrawListener(this)
    }

    constructor(context: Context,attrs: AttributeSet?):super(context, attrs)

    constructor(context: Context,attrs: AttributeSet?,defStyleAttr: Int):super(context, attrs, defStyleAttr)

    override fun draw(canvas: Canvas) {
        val w: Int = width
        val h: Int = height
        clipPath.reset()
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.addRoundRect(bounds, radii, Path.Direction.CCW)
        clipPath.close()
        val save = canvas.save()
        canvas.clipPath(clipPath)
        // Without a target nothing is drawn, not even this view's own background.
        targetView?.let {
            super.draw(canvas)
            // Centres the target horizontally: a 300 px view showing a 200 px target shifts it
            // right by 50 px.
            canvas.translate((w-it.width)/2f,0f)
            it.draw(canvas)
        }
        canvas.restoreToCount(save)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        targetView?.viewTreeObserver?.removeOnDrawListener(this)

        targetView = null
    }

    override fun onDraw() {
        invalidate()
    }
}
