/*
 * Limits how fast a vertical fling can go, so that a hard swipe scrolls only a bounded distance.
 * The horizontal velocity is passed through unchanged.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FlingLimitedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Example: a fling at -4000 becomes -1500, while one at 800 is left as it is.
        val limitedVelocityY = velocityY.coerceIn(-1500, 1500)
        return super.fling(velocityX, limitedVelocityY)
    }
}
