package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView

/**
 * View 特效工具类
 * 提供渐变文字和按压动画等可复用特效
 */
object ViewEffectUtils {

    /**
     * 给 TextView 文字应用水平渐变色
     *
     * @param colors   渐变色数组，至少传 2 个颜色（起始色、结束色）
     */
    fun TextView.setTextGradient(vararg colors: Int) {
        applyTextGradient(this, *colors)
    }

    /**
     * 播放按压缩放动画，模拟按钮按下后回弹的效果
     */
    fun View.playPressAnimation() {
        animatePressDown(this)
    }

    /**
     * Empty text or no colors removes the shader, so the text falls back to its normal color.
     */
    fun applyTextGradient(textView: TextView, vararg colors: Int) {
        val text = textView.text?.toString().orEmpty()
        if (text.isEmpty() || colors.isEmpty()) {
            textView.paint.shader = null
            textView.invalidate()
            return
        }
        // Floored at 1 so the gradient's end point never coincides with its start, even when the
        // text measures 0 wide.
        val width = textView.paint.measureText(text).coerceAtLeast(1f)
        textView.paint.shader = LinearGradient(
            0f, 0f, width, 0f,
            colors, null, Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }

    fun animatePressDown(view: View) {
        // Cancelling first drops a running press and its pending rebound, so repeated taps restart
        // from full size instead of stacking.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
        view.animate()
            .scaleX(0.97f)
            .scaleY(0.97f)
            .setDuration(80)
            .withEndAction { animatePressUp(view) }
            .start()
    }

    fun animatePressUp(view: View) {
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(80)
            .start()
    }

    /** The press animation under the name the dubbing card calls. */
    fun pulse(view: View) = animatePressDown(view)

    /** A three-colour horizontal gradient on the text. */
    fun applyGradient(textView: TextView, startColorValue: Int, middleColorValue: Int, endColorValue: Int) =
        applyTextGradient(textView, startColorValue, middleColorValue, endColorValue)
}

/** The effects under the name the dubbing card uses. */
typealias ViewEffects = ViewEffectUtils
