package textspan

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Builds the text of a medium-weight text view: plain, or thickened by a stroke of the given width.
 */
class SpannableBuilder {

    fun buildNormal(text: CharSequence?): CharSequence = SpannableString(text ?: "")

    fun buildBold(text: CharSequence?, boldSize: Float): CharSequence {
        val spannable = SpannableString(text ?: "")
        spannable.setSpan(object : CharacterStyle() {
            override fun updateDrawState(paint: TextPaint) {
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = boldSize
            }
        }, 0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }
}
