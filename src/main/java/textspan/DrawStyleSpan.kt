/*
 * Applies a DrawStyle to the TextPaint whenever the span's text is drawn. Fill switches the paint
 * to fill mode. Stroke switches it to stroke mode and copies width, miter, join and cap, mapping
 * the Compose enums to android.graphics.Paint ones.
 */
package textspan

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import drawstyle.DrawStyle
import drawstyle.Fill
import drawstyle.Stroke

class DrawStyleSpan(
    val drawStyle: DrawStyle
) : CharacterStyle(), UpdateAppearance {

    /**
     * Any cap other than the three listed maps to BUTT, and toStrokeJoin likewise falls back to
     * MITER.
     */
    fun toStrokeCap(cap: StrokeCap) = when {
        cap == StrokeCap.Butt -> Paint.Cap.BUTT
        cap == StrokeCap.Round -> Paint.Cap.ROUND
        cap == StrokeCap.Square -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

    fun toStrokeJoin(join: StrokeJoin) = when {
        join == StrokeJoin.Miter -> Paint.Join.MITER
        join == StrokeJoin.Round -> Paint.Join.ROUND
        join == StrokeJoin.Bevel -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }

    override fun updateDrawState(textPaint: TextPaint?) {
        // A null paint leaves nothing to update.
        textPaint?.let {
            when (drawStyle) {
                // Fill changes only the style, so stroke width, join and cap keep whatever values
                // the paint already had.
                Fill -> it.style = Paint.Style.FILL
                is Stroke -> {
                    it.style = Paint.Style.STROKE
                    it.strokeWidth = drawStyle.width
                    it.strokeMiter = drawStyle.miter
                    it.strokeJoin = toStrokeJoin(drawStyle.join)
                    it.strokeCap = toStrokeCap(drawStyle.cap)
                    drawStyle.resetPathEffect()
                    // Clears any path effect left on the shared paint, so the stroke is drawn
                    // without one.
                    it.pathEffect = null
                }
            }
        }
    }

}
