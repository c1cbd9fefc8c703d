package com.ralrotec.ivoice.utils

import android.graphics.Rect
import android.view.View

/**
 * How much of a view shows on screen, as the exposure checks read it: the share of its height,
 * or of its area, that its global visible rect covers. A view that is not shown counts as 0.
 */
object ViewVisibilityUtils {

    @JvmStatic
    fun getVisibleHeightRatio(view: View?): Float {
        if (view == null || !view.isShown || view.height <= 0) return 0f
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return 0f
        return (rect.height().toFloat() / view.height).coerceIn(0f, 1f)
    }

    @JvmStatic
    fun visibleRatio(view: View?): Float {
        if (view == null || !view.isShown || view.width <= 0 || view.height <= 0) return 0f
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return 0f
        val area = view.width.toFloat() * view.height
        return (rect.width().toFloat() * rect.height() / area).coerceIn(0f, 1f)
    }
}
