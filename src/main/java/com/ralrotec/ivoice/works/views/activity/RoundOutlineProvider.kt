/*
 * Gives a view a rounded-rectangle outline of the given radius over its full bounds; nothing is
 * set while its width or height is zero.
 */
package com.ralrotec.ivoice.works.views.activity

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    
    override fun getOutline(view: View, outline: Outline) {
        if (view.width > 0 && view.height > 0) {
            outline.setRoundRect(
                0, 0,
                view.width, view.height,
                radius
            )
        }
    }
}
