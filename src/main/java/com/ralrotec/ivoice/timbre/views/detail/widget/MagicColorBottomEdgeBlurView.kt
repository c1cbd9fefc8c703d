/*
 * Renders a full-size backdrop bitmap once per change and only copies it to the screen in onDraw.
 * The backdrop is built in layers: a light base fill, an optional faint blurred copy of a source
 * image, a white wash, a tinted shade, and a bottom band that fades into the base fill.
 * setSourceBitmap, setOverlayColor and onSizeChanged all lead into rebuildBlur, which replaces
 * blurredBitmap. Until the view has a non-zero size no bitmap exists, and onDraw paints the base
 * color instead.
 */
package com.ralrotec.ivoice.timbre.views.detail.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.ralrotec.ivoice.utils.dpToPx as contextDpToPx
import audio.MagicColorUtils
import kotlin.math.max

/**
 * 底部边缘模糊视图。
 *
 * 这里不是简单给图片加一层渐变，而是：
 * - 先把源图压缩成低分辨率位图
 * - 再统一模糊
 * - 最后只在底部边缘区域叠加渐变过渡层
 */
class MagicColorBottomEdgeBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Not recycled here, so the caller keeps ownership; a recycled or empty bitmap is skipped
     * during rebuilds.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Owned by this view: rebuildBlur recycles the previous one before creating a new one.
     */
    private var blurredBitmap: Bitmap? = null
    private val magicColor: Int = 0xFFF7F7F7.toInt()
    private var shadeColor: Int = Color.BLACK
    private var shadeAlpha: Float = 0.8980392f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * 更换底部边缘模糊的源位图。
     */
    fun setSourceBitmap(bitmap: Bitmap?) {
        // Skipping an unchanged bitmap avoids a full rebuild, which allocates several view-sized
        // bitmaps.
        if (sourceBitmap == bitmap) {
            return
        }
        sourceBitmap = bitmap
        rebuildBlur()
        invalidate()
    }

    /** Sets the shade laid over the blurred edge, with its alpha from 0 to 1. */
    fun setOverlayColor(color: Int, alpha: Float) {
        if (shadeColor == color && shadeAlpha == alpha) {
            return
        }
        shadeColor = color
        shadeAlpha = alpha
        rebuildBlur()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildBlur()
    }

    /**
     * 生成底部模糊层位图。
     */
    private fun rebuildBlur() {
        val targetWidth = width
        val targetHeight = height
        // Before layout this call does nothing; onSizeChanged runs it again once a size exists.
        if (targetWidth <= 0 || targetHeight <= 0) {
            return
        }
        blurredBitmap?.recycle()
        blurredBitmap = null
        val context = context
        val blurRadius = context.contextDpToPx(60).coerceAtLeast(1)
        val gradientHeight = context.contextDpToPx(80).coerceAtLeast(1)
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(magicColor)
        sourceBitmap?.takeIf { !it.isRecycled && it.width > 0 && it.height > 0 }?.let { source ->
            // 先降采样再模糊，降低底部模糊的计算成本。
            val scale = 6
            // For a 1080x600 view this gives 180x100; the one-pixel floor keeps very small views
            // valid.
            val downscaledWidth = (targetWidth / scale).coerceAtLeast(1)
            val downscaledHeight = (targetHeight / scale).coerceAtLeast(1)
            val downscaled = Bitmap.createBitmap(downscaledWidth, downscaledHeight, Bitmap.Config.ARGB_8888)
            val downscaledCanvas = Canvas(downscaled)
            val matrix = Matrix().apply {
                val sx = downscaledWidth.toFloat() / source.width
                val sy = downscaledHeight.toFloat() / source.height
                // The larger ratio makes the source cover the small bitmap, centered, with the
                // overflow cropped. For example, a 400x400 source drawn into 180x100 gives sx 0.45
                // and sy 0.25, so the scale is 0.45, the image is 180x180, and dy is -40, trimming
                // 40 px from the top and from the bottom.
                val fitScale = max(sx, sy)
                val dx = (downscaledWidth - source.width * fitScale) / 2f
                val dy = (downscaledHeight - source.height * fitScale) / 2f
                postScale(fitScale, fitScale)
                postTranslate(dx, dy)
            }
            downscaledCanvas.drawBitmap(source, matrix, null)
            // The radius is divided by the same factor, so if contextDpToPx(60) returns 180 the
            // blur runs with a radius of 30 on the small bitmap, and never with less than 2.
            val blurred = MagicColorUtils.blurBitmap(downscaled, (blurRadius / scale).coerceAtLeast(2))
            val scaleBack = Bitmap.createScaledBitmap(blurred, targetWidth, targetHeight, true)
            val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                isFilterBitmap = true
                // The scaled-up blur is drawn at alpha 51 of 255, so the base fill still
                // dominates.
                alpha = 51.coerceIn(0, 255)
            }
            canvas.drawBitmap(scaleBack, 0f, 0f, blurPaint)
            // The temporary bitmaps are recycled at once; only output survives, as blurredBitmap.
            runCatching { if (!blurred.isRecycled) blurred.recycle() }
            runCatching { if (!downscaled.isRecycled) downscaled.recycle() }
            runCatching { if (!scaleBack.isRecycled) scaleBack.recycle() }
        }
        // 这层半透明白色负责整体提亮。
        canvas.drawColor(0x80FFFFFF.toInt())
        // A shade tint is laid over the whole area, using the alpha passed to setOverlayColor.
        canvas.drawColor(MagicColorUtils.withAlpha(shadeColor, shadeAlpha))
        // When the view is shorter than the gradient height, topY clamps to 0 and the band covers
        // the whole view.
        val topY = (targetHeight - gradientHeight).coerceAtLeast(0).toFloat()
        val bottomY = targetHeight.toFloat()
        // 第二层只在底部生成渐变边缘，上半部逐渐透出原本的魔法背景。
        val gradient = LinearGradient(
            0f,
            topY,
            0f,
            bottomY,
            intArrayOf(0xF7F7F7, magicColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        // The start color literal has no alpha byte, so the band runs from fully transparent at
        // topY to opaque magicColor at the bottom edge.
        canvas.drawRect(
            0f,
            topY,
            targetWidth.toFloat(),
            bottomY,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = gradient }
        )
        blurredBitmap = output
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = blurredBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        } else {
            // 模糊图异常时退回纯色，保证页面至少不会露出透明空洞。
            canvas.drawColor(magicColor)
        }
    }
}
