/*
 * Draws a rounded panel in three layers: a white fill at a set alpha, an optional soft glow rising
 * from the bottom edge, and a thin stroke fading from top to bottom, which is drawn last so it
 * sits on top. onBoundsChange sizes the shared rectangle and builds the clip path and shaders that
 * draw then uses, so the bounds must be set before drawing. Instances come only from createGlow or
 * createFlat, which differ in fill alpha and in whether the glow is drawn.
 */
package app.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

// 半透明白色填充、渐变描边的圆角背景，可选底部径向渐变。
class ShadowDrawable private constructor(
    private val fillAlpha: Int,
    private val radialEnabled: Boolean,
    private val radius: Float,
    private val strokeWidth: Float
) : Drawable() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = fillAlpha
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ShadowDrawable.strokeWidth
    }
    private val radialPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val rectF = RectF()
    /**
     * This is the rounded outline of rectF. It clips the glow so that its square rectangle does
     * not paint past the corners.
     */
    private val clipPath = Path()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val inset = strokeWidth / 2f
        rectF.set(
            bounds.left + inset,
            bounds.top + inset,
            bounds.right - inset,
            bounds.bottom - inset
        )
        // The path is reset before the size check, so an empty bounds change leaves no outline
        // from earlier bounds.
        clipPath.reset()
        if (rectF.width() <= 0f || rectF.height() <= 0f) {
            strokePaint.shader = null
            radialPaint.shader = null
            return
        }
        clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        strokePaint.shader = LinearGradient(
            rectF.centerX(),
            rectF.top,
            rectF.centerX(),
            rectF.bottom,
            intArrayOf(
                0x33_FFFFFF,
                0x1A_FFFFFF
            ),
            null,
            Shader.TileMode.CLAMP
        )
        if (radialEnabled) {
            // The glow is centred on the bottom edge with a radius of 0.58 times the width, so a
            // 100 px wide rectangle gives 58 px. Beyond the second stop, the clamp keeps the last
            // color.
            radialPaint.shader = RadialGradient(
                rectF.centerX(),
                rectF.bottom,
                rectF.width() * 0.58f,
                intArrayOf(
                    0x1A_FFFFFF,
                    0x00_FFFFFF
                ),
                floatArrayOf(0f, 0.59622f),
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rectF, radius, radius, fillPaint)
        if (radialEnabled) {
            // The clip sits between save and restoreToCount, so it limits only the glow, and the
            // stroke after it draws unclipped.
            val saveCount = canvas.save()
            canvas.clipPath(clipPath)
            canvas.drawRect(rectF, radialPaint)
            canvas.restoreToCount(saveCount)
        }
        canvas.drawRoundRect(rectF, radius, radius, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        // fillAlpha is the base set at creation, so setAlpha(255) keeps it and setAlpha(128)
        // roughly halves it: 31 * 128 / 255 = 15 in integer math.
        fillPaint.alpha = fillAlpha * alpha / 255
        radialPaint.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        radialPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        // 创建带底部径向渐变的背景。
        fun createGlow(context: Context): ShadowDrawable {
            return create(context = context, alpha = 31, radialEnabled = true)
        }

        // 创建无径向渐变的背景。
        fun createFlat(context: Context): ShadowDrawable {
            return create(context = context, alpha = 15, radialEnabled = false)
        }

        // 创建指定透明度和径向渐变的背景。
        private fun create(
            context: Context,
            alpha: Int,
            radialEnabled: Boolean
        ): ShadowDrawable {
            // The radius and stroke are fixed dp sizes converted to pixels. At density 2 that
            // gives a 52 px radius and a 1 px stroke, so the rectangle is inset by 0.5 px.
            val density = context.resources.displayMetrics.density
            return ShadowDrawable(
                fillAlpha = alpha,
                radialEnabled = radialEnabled,
                radius = density * 26f,
                strokeWidth = density * 0.5f
            )
        }
    }
}
