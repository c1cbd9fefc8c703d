/*
 * Plays a press effect on a view as two chained ViewPropertyAnimator phases of 80 ms each. The
 * view shrinks to 0.97 and then grows back to 1. withEndAction starts the second phase only after
 * the first one finishes.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.View

/**
 * 控件按压动画工具类
 * 模拟按钮按下后回弹的缩放效果
 */
object PressAnimationUtils {

    /**
     * 播放按压缩放动画
     *
     * 动画流程：
     * 1. 80ms 内缩小到 0.97 倍（按下效果）
     * 2. 随后 80ms 内回弹到原始大小（松开效果）
     */
    fun View.playPressAnimation() {
        animatePressDown(this)
    }

    /**
     * 执行按压缩小动画
     */
    fun animatePressDown(view: View) {
        // Cancelling and then resetting to 1 means a repeated tap always restarts from full size,
        // not from a half-shrunk scale.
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

    /**
     * 执行回弹动画
     */
    fun animatePressUp(view: View) {
        // This runs only from the first phase's end action, so both axes return to 1 after 160 ms
        // in total.
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(80)
            .start()
    }
}
