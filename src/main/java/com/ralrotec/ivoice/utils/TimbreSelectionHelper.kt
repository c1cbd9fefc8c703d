/*
 * Measures what fraction of a view's height is on screen: hidden, unmeasured or fully clipped
 * views give 0, and 150 of 300 visible pixels gives 0.5.
 */
package com.ralrotec.ivoice.utils

import android.graphics.Rect
import android.view.View

object TimbreSelectionHelper {
    fun getVisibleHeightRatio(view: View): Float {
        if (!view.isShown || view.height <= 0) {
            return 0f
        }
        val visibleRect = Rect()
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return 0f
        }
        return (visibleRect.height() / view.height.toFloat()).coerceIn(0f, 1f)
    }
}
