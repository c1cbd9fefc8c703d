/*
 * Draws a rounded rectangle filled with one color and outlined by a stroke whose color fades from
 * top to bottom. onBoundsChange lays out the shared rectangle and builds the stroke gradient for
 * it. draw then paints the fill and afterwards the stroke over that same rectangle, so the bounds
 * must be set before drawing. Alpha and color filters apply to both paints.
 */
package app.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

// 纯色填充加纵向渐变描边的圆角背景。
class GradientBorderDrawable(
    fillColor: Int,
    private val radius: Float,
    private val strokeWidth: Float,
    private val startColor: Int,
    private val endColor: Int
) : Drawable() {
    /**
     * The fill color's own alpha is stored so setAlpha scales it instead of compounding it. With a
     * fill alpha of 128, setAlpha(128) gives 128 * 128 / 255 = 64 no matter how often it is
     * called.
     */
    private val fillAlpha = Color.alpha(fillColor)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderDrawable.strokeWidth
    }
    private val rectF = RectF()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The stroke is centred on the path, so moving each edge in by half the stroke width keeps
        // the whole stroke inside the bounds. For example, bounds from 0 to 100 with a 2 px stroke
        // give a rectangle from 1 to 99.
        val inset = strokeWidth / 2f
        rectF.set(
            bounds.left + inset,
            bounds.top + inset,
            bounds.right - inset,
            bounds.bottom - inset
        )
        // When the width or height is not positive, no gradient is built and the stroke paint is
        // left without a shader.
        if (rectF.width() <= 0f || rectF.height() <= 0f) {
            strokePaint.shader = null
            return
        }
        strokePaint.shader = LinearGradient(
            rectF.centerX(),
            rectF.top,
            rectF.centerX(),
            rectF.bottom,
            intArrayOf(startColor, endColor),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rectF, radius, radius, fillPaint)
        canvas.drawRoundRect(rectF, radius, radius, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = fillAlpha * alpha / 255
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        // 创建渐变描边圆角背景。
        fun create(
            context: Context,
            fillColor: Int,
            radiusDp: Float,
            strokeWidthDp: Float,
            startColor: Int = 0x29FFFFFF,
            endColor: Int = 0x14FFFFFF
        ): GradientBorderDrawable {
            // dp values become pixels through the screen density: radiusDp 12 at density 3 gives a
            // 36 px radius.
            val density = context.resources.displayMetrics.density
            return GradientBorderDrawable(
                fillColor = fillColor,
                radius = radiusDp * density,
                strokeWidth = strokeWidthDp * density,
                startColor = startColor,
                endColor = endColor
            )
        }
    }
}
