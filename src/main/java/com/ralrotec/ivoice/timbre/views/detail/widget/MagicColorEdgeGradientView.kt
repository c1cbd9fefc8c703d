/*
 * Fills the view with a vertical linear gradient between one color at full opacity and the same
 * color at zero opacity, and setGradientColor chooses which end is solid. The shader is rebuilt
 * only when the color or direction changes or the view is resized, and onDraw just draws a
 * rectangle with it.
 */
package com.ralrotec.ivoice.timbre.views.detail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import audio.MagicColorUtils

class MagicColorEdgeGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var color: Int = MagicColorUtils.getFallbackColor()
    private var opaqueAtTop: Boolean = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 只改变渐变颜色和方向，不改变整体布局层级。
     */
    fun setGradientColor(newColor: Int, opaqueAtTop: Boolean) {
        if (color == newColor && this.opaqueAtTop == opaqueAtTop) {
            return
        }
        color = newColor
        this.opaqueAtTop = opaqueAtTop
        updateShader()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    private fun updateShader() {
        // A zero height leaves the old shader in place; onSizeChanged builds a new one once the
        // view is measured.
        if (height <= 0) {
            return
        }
        // Forcing the alpha byte to 0xFF and to 0x00 while keeping the RGB means the fade changes
        // only opacity; for example, 0x336699 gives 0xFF336699 and 0x00336699.
        val solid = color or 0xFF000000.toInt()
        val transparent = color and 0x00FFFFFF
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            if (opaqueAtTop) solid else transparent,
            if (opaqueAtTop) transparent else solid,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas .drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
