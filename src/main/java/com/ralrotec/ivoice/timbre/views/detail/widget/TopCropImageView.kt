/*
 * Scales the image so it covers the padded content area, centers it horizontally and pins it to
 * the top, so any extra height is cut from the bottom. The matrix is computed lazily in onDraw,
 * and the computation is skipped while the view and drawable sizes match the cached ones.
 */
package com.ralrotec.ivoice.timbre.views.detail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

/**
 * 顶部裁切图片控制器。
 *
 * 图片的裁切逻辑固定为：
 * - 内容至少要铺满当前视图
 * - 宽度允许溢出后平均裁切
 * - 高度裁切必须贴顶
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Reused on each recompute; the four last* fields record the sizes it was built for, with -1
     * meaning none yet.
     */
    private val cropMatrix = Matrix()
    private var lastViewWidth = -1
    private var lastViewHeight = -1
    private var lastDrawableWidth = -1
    private var lastDrawableHeight = -1

    init {
        // The MATRIX scale type makes ImageView draw with imageMatrix, which updateImageMatrix
        // sets.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * 缓存上次矩阵所依赖的视图尺寸和图片尺寸，只有真的变化时才重新计算。
     */
    private fun updateImageMatrix() {
        val drawable = drawable ?: return
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        // Without a drawable, or with a zero or unknown intrinsic size such as the -1 a plain
        // color drawable reports, the matrix stays as it was.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return
        }
        if (lastViewWidth == viewWidth &&
            lastViewHeight == viewHeight &&
            lastDrawableWidth == drawableWidth &&
            lastDrawableHeight == drawableHeight
        ) {
            return
        }
        lastViewWidth = viewWidth
        lastViewHeight = viewHeight
        lastDrawableWidth = drawableWidth
        lastDrawableHeight = drawableHeight
        val widthRatio = viewWidth.toFloat() / drawableWidth.toFloat()
        val heightRatio = viewHeight.toFloat() / drawableHeight.toFloat()
        // For example, a 300x600 area and a 400x400 image give ratios of 0.75 and 1.5, so the
        // scale is 1.5, the image is 600x600, and dx is -150, cropping 150 px on each side; no
        // vertical offset is applied.
        val scale = max(widthRatio, heightRatio)
        // 第一步先按“完整覆盖”缩放，确保不会露出底图之外的空隙。
        // 后续如果宽度超出，只横向平均裁切，不影响顶部内容定位。
        cropMatrix.reset()
        cropMatrix.setScale(scale, scale)
        val dx = (viewWidth - drawableWidth * scale) / 2f
        cropMatrix.postTranslate(dx, 0f)
        imageMatrix = cropMatrix
    }

    override fun onDraw(canvas: Canvas) {
        // 绘制前按当前尺寸刷新矩阵。
        updateImageMatrix()
        super.onDraw(canvas)
    }
}
