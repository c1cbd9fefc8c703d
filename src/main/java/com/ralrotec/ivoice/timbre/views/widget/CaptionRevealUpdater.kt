/*
 * Drives the typewriter reveal frame by frame: each update turns elapsed play time into a
 * character count per language and shows that prefix of the layout's stored captions.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.animation.ValueAnimator
import typewriter.CharTimeIndex

internal class CaptionRevealUpdater(
    private val startTimeMillis: Long,
    private val layout: CaptionHeaderLayout,
    private val originalTimeIndex: CharTimeIndex,
    private val chineseTimeIndex: CharTimeIndex,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Offset by startTimeMillis so a reveal started midway maps each frame onto the caption's
        // own timeline.
        val nowTimeMillis = startTimeMillis + animator.currentPlayTime
        layout.setCaptionTexts(
            originalText = layout.originalCaption.subSequence(
                0,
                originalTimeIndex.getCharIndexAt(nowTimeMillis)
            ),
            chineseText = layout.chineseCaption.subSequence(
                0,
                chineseTimeIndex.getCharIndexAt(nowTimeMillis)
            ),
        )
    }
}
