/*
 * Span that adds its skew to whatever horizontal skew the paint already has, in both the measure
 * and draw passes.
 */
package app.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

open class TextSkewSpan(val skew: Float) : MetricAffectingSpan() {
    // 绘制阶段的样式修改
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.textSkewX = skew + textPaint.textSkewX
    }

    // 测量阶段的修改
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.textSkewX = skew + textPaint.textSkewX
    }
}
