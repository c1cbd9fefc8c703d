package com.ralrotec.ivoice.common.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/**
 * 将多色水平渐变设置在 TextView 上（重用给定的颜色）。
 *
 * @param colors 按顺序设置渐变的 ARGB 颜色。
 */
fun TextView.applyHorizontalGradient(vararg colors: Int) {
    // 如果颜色少于 2 个，则清除着色器
    if (colors.size < 2) {
        // LinearGradient needs at least two colors when positions are null, so fewer than two
        // clears the shader instead.
        paint.shader = null
        invalidate()
        return
    }

    // 延迟到布局后再创建着色器，以获取正确的测量尺寸
    post { applyHorizontalGradientNow(colors) }
}

/**
 * 将多色垂直渐变设置在 TextView 上（重用给定的颜色）。
 *
 * @param colors ARGB 颜色，从上到下。
 */
fun TextView.applyVerticalGradient(vararg colors: Int) {
    // 如果颜色少于 2 个，则清除着色器
    if (colors.size < 2) {
        paint.shader = null
        invalidate()
        return
    }

    post { applyVerticalGradientNow(colors) }
}

/** 内部辅助函数：立即应用水平渐变（应在 TextView 布局后使用）。 */
private fun TextView.applyHorizontalGradientNow(colors: IntArray) {
    // 使用文本所需的实际宽度（度量），以便覆盖可用渲染
    val textPaint = paint
    val text = text?.toString().orEmpty()
    // The gradient spans the measured text width rather than the view width, so the last color
    // lands where the text ends. Empty text leaves the shader unchanged.
    val measured = textPaint.measureText(text)
    if (measured <= 0f) return

    textPaint.shader = LinearGradient(
        0f,
        0f,
        measured,
        0f,
        colors,
        null,
        Shader.TileMode.CLAMP
    )
    invalidate()
}

/** Internal helper: apply vertical gradient now (should be called after layout). */
private fun TextView.applyVerticalGradientNow(colors: IntArray) {
    // This is 0 before measurement, and then nothing is applied. The gradient covers the whole
    // view height, padding included.
    val h = measuredHeight.toFloat()
    if (h <= 0f) return
    paint.shader = LinearGradient(
        0f,
        0f,
        0f,
        h,
        colors,
        null,
        Shader.TileMode.CLAMP
    )
    invalidate()
}
