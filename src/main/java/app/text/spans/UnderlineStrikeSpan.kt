/*
 * Draw-only span that sets underline and strike-through from its two booleans, so false clears a
 * flag already on the paint.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.CharacterStyle

class UnderlineStrikeSpan(val underline: Boolean, val strikeThrough: Boolean) : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = underline   // 设置下划线
        textPaint.isStrikeThruText = strikeThrough // 设置删除线
    }
}
