/*
 * Finishes a caption reveal: on a natural end it shows both full captions and clears the layout's
 * animator, after a cancel it leaves the partial text, and it ignores animators the layout no
 * longer holds.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class CaptionRevealEndListener(
    private val layout: CaptionHeaderLayout,
) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (layout.animator !== animation) {
            return
        }
        if (!cancelled) {
            layout.setCaptionTexts(layout.originalCaption, layout.chineseCaption)
        }
        layout.animator = null
    }
}
