/*
 * Makes a ConstraintLayout whose height is forced from its measured width by a ratio read from XML
 * attributes in the constructor. onMeasure applies it only when both ratio parts are positive and
 * the width spec carries a positive size; otherwise measuring is left to ConstraintLayout.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.timbre.R
import kotlin.math.roundToInt

class AspectRatioConstraintLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Both parts default to 0, which turns the ratio off. They are set once from attributes in
    // init and never changed afterwards.
    private var aspectRatioWidth: Float = 0f
    private var aspectRatioHeight: Float = 0f

    init {
        // 获取自定义属性值
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AspectRatioConstraintLayout
        )
        aspectRatioWidth =
            typedArray.getFloat(R.styleable.AspectRatioConstraintLayout_aspectRatioWidth, 0f)
        aspectRatioHeight =
            typedArray.getFloat(R.styleable.AspectRatioConstraintLayout_aspectRatioHeight, 0f)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        run {
            BlockTracer2.enter(9318)
            // 如果设置了宽高比，则按比例计算高度
            if (aspectRatioWidth > 0 && aspectRatioHeight > 0) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                if (width > 0) {
                    // Height is width times the height part over the width part, rounded: width
                    // 300 with ratio 16:9 gives 300*9/16 = 168.75, so 169. It is passed as
                    // EXACTLY, so the parent's height spec is ignored.
                    val height =
                        (width.toFloat() * aspectRatioHeight / aspectRatioWidth).roundToInt()
                    val newHeightSpec =
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    super.onMeasure(widthMeasureSpec, newHeightSpec)
                    BlockTracer2.exit(9318)
                    return
                }
            }
            // 如果没有设置宽高比，使用默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        BlockTracer2.exit(9318)
    }
}
