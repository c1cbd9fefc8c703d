/*
 * Enlarges a view's touch target by installing a TouchDelegate on its direct parent, posted so the
 * hit rectangle is read after layout.
 */
package com.ralrotec.ivoice.common.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * 统一的触摸区域放大工具
 *
 * 扩展当前 View 的可点击区域，使其在父容器中更容易被点击。
 *
 * @param expandByDp 需要向外扩展的 dp 值
 */
fun View.expandClickArea(expandByDp: Int) {
    val parentView = parent as? View ?: return
    if (expandByDp <= 0) return

    parentView.post {
        applyTouchDelegate(this, expandByDp, parentView)
    }
}

private fun applyTouchDelegate(target: View, expandByDp: Int, parentView: View) {
    // For example, 8 dp at density 2 grows each side by 16 px; the parent's previous delegate is
    // replaced.
    val expandPx = (expandByDp * target.resources.displayMetrics.density).toInt()
    val hitRect = Rect()
    target.getHitRect(hitRect)
    hitRect.inset(-expandPx, -expandPx)
    parentView.touchDelegate = TouchDelegate(hitRect, target)
}
