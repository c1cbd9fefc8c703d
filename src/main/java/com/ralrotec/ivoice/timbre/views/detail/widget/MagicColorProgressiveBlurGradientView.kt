/*
 * Draws a vertical fade from transparent to opaque magicColor and blends in a blurred copy of it
 * that grows stronger toward the bottom. updateBitmaps runs on a color change or resize. It
 * renders the sharp gradient, makes the blurred copy by shrinking, blurring and scaling back up,
 * and builds the mask shader. onDraw then stacks the sharp bitmap and the masked blurred one, and
 * draws nothing until both bitmaps exist, which requires a non-zero size.
 */
package com.ralrotec.ivoice.timbre.views.detail.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.ralrotec.ivoice.utils.dpToPx as contextDpToPx
import audio.MagicColorUtils

/**
 * 渐进模糊渐变。
 * 颜色由 magicColor 决定，透明度由这里统一控制。
 */
class MagicColorProgressiveBlurGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var magicColor: Int = Color.BLACK
    private var gradientBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        // With a software layer type, this view, including the DST_IN blend in onDraw, is rendered
        // in software rather than through the hardware pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setMagicColor(color: Int) {
        if (magicColor == color) {
            return
        }
        magicColor = color
        updateBitmaps()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBitmaps()
    }

    private fun updateBitmaps() {
        val targetWidth = width
        val targetHeight = height
        if (targetWidth <= 0 || targetHeight <= 0) {
            return
        }
        // Both previous bitmaps are owned by this view and are recycled before replacements are
        // made.
        gradientBitmap?.recycle()
        blurredBitmap?.recycle()
        gradientBitmap = null
        blurredBitmap = null
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val outputCanvas = Canvas(output)
        // 顶部完全透明，底部为不透明的魔法色
        val topColor = MagicColorUtils.withAlpha(magicColor, 0f)
        val bottomColor = MagicColorUtils.withAlpha(magicColor, 1f)
        val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                0f,
                0f,
                0f,
                targetHeight.toFloat(),
                intArrayOf(
                    topColor,
                    bottomColor
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        outputCanvas.drawRect(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat(), fadePaint)
        gradientBitmap = output
        val blurRadius = context.contextDpToPx(30).coerceAtLeast(1)
        // Shrinking by 4 reduces the blur work, so 1080x400 becomes 270x100; the radius from
        // contextDpToPx(30) is also divided by 4, with a floor of 2.
        val downscaledWidth = (targetWidth / 4).coerceAtLeast(1)
        val downscaledHeight = (targetHeight / 4).coerceAtLeast(1)
        val downscaled = Bitmap.createScaledBitmap(output, downscaledWidth, downscaledHeight, true)
        val blurred = MagicColorUtils.blurBitmap(downscaled, (blurRadius / 4).coerceAtLeast(2))
        val scaleBack = Bitmap.createScaledBitmap(blurred, targetWidth, targetHeight, true)
        runCatching {
            // createScaledBitmap can return its input when the size already matches, and
            // blurBitmap's result is checked the same way. These identity tests stop a bitmap that
            // is still in use as output or blurredBitmap from being recycled.
            if (downscaled !== output && downscaled !== scaleBack && !downscaled.isRecycled) {
                downscaled.recycle()
            }
            if (blurred !== downscaled && blurred !== output && blurred !== scaleBack && !blurred.isRecycled) {
                blurred.recycle()
            }
        }
        blurredBitmap = scaleBack
        // The mask's alpha goes from 0 at the top to full at the bottom; under DST_IN only its
        // alpha matters.
        maskPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            targetHeight.toFloat(),
            intArrayOf(
                Color.TRANSPARENT,
                Color.BLACK
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gradient = gradientBitmap ?: return
        val blurred = blurredBitmap ?: return
        canvas.drawBitmap(gradient, 0f, 0f, blurPaint)
        // The offscreen layer limits DST_IN to the blurred copy; drawn directly on the canvas, it
        // would also thin out the sharp gradient underneath.
        val checkpoint = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(blurred, 0f, 0f, blurPaint)
        // DST_IN keeps the blurred pixels scaled by the mask's alpha, so the blur is invisible at
        // the top and full at the bottom when the layer is composited back.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        canvas.restoreToCount(checkpoint)
    }
}
