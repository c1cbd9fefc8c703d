/*
 * A LinearLayout with the same clip, draw and stroke sequence as RoundButton, so the children
 * painted by super.draw are also confined to the rounded or circular path.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class RoundLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val roundHelper =
        RoundHelper(this, attrs)

    override fun draw(canvas: Canvas) {
        BlockTracer2.enter(21122)
        roundHelper.clipToPath(canvas)
        super.draw(canvas)
        roundHelper.drawStroke(canvas)
        BlockTracer2.exit(21122)
    }
}
