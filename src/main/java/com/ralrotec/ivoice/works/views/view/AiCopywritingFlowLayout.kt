/*
 * Places children left to right in rows and starts a new row when the next child would pass the
 * padded width. onMeasure measures each visible child with its margins, stores every row's height
 * in lineHeights and sizes the view. onLayout repeats the same wrapping walk and reads those
 * heights to place the rows, so it relies on an earlier onMeasure with the same children and
 * spacing. The generateLayoutParams overrides supply the MarginLayoutParams that every child is
 * cast to.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class AiCopywritingFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Row heights from the last onMeasure, indexed by row; each is the tallest child in that row
     * plus its vertical margins.
     */
    private val lineHeights = mutableListOf<Int>()
    var horizontalSpacing: Int = 0
        set(value) {
            BlockTracer2.enter(12807)
            // Only a changed value triggers a new measure and layout; this gap goes between the
            // children of a row, never before the first one.
            if (field != value) {
                field = value
                requestLayout()
            }
            BlockTracer2.exit(12807)
        }
    var verticalSpacing: Int = 0
        set(value) {
            BlockTracer2.enter(12808)
            // Same rule; this gap goes between rows only, with none above the first row or below
            // the last.
            if (field != value) {
                field = value
                requestLayout()
            }
            BlockTracer2.exit(12808)
        }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        BlockTracer2.enter(12811)
        val layoutParams = MarginLayoutParams(context, attrs)
        BlockTracer2.exit(12811)
        return layoutParams
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        BlockTracer2.enter(12813)
        val layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        BlockTracer2.exit(12813)
        return layoutParams
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        BlockTracer2.enter(12810)
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineIndex = 0
        var childrenInLine = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin

            // The first child of a row never wraps, so a child wider than the row gets a row of
            // its own and overflows. This test equals onMeasure's when the laid-out width matches
            // the measured one, which keeps rows aligned with lineHeights.
            if (childrenInLine > 0 && x + horizontalSpacing + childWidth > paddingLeft + maxWidth) {
                // Move to next line
                x = paddingLeft
                // getOrElse gives 0 when layout finds more rows than onMeasure stored.
                y += lineHeights.getOrElse(lineIndex) { 0 } + verticalSpacing
                lineIndex++
                childrenInLine = 0
            }

            if (childrenInLine > 0) {
                x += horizontalSpacing
            }

            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            val right = left + child.measuredWidth
            val bottom = top + child.measuredHeight
            child.layout(left, top, right, bottom)

            x += childWidth
            childrenInLine++
        }
        BlockTracer2.exit(12810)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        BlockTracer2.enter(12809)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Without a bounded width (UNSPECIFIED) the limit is Int.MAX_VALUE, so nothing wraps and
        // every child shares one row.
        val maxChildWidth =
            if (widthMode != MeasureSpec.UNSPECIFIED) widthSize else Int.Companion.MAX_VALUE
        val availableWidth = maxChildWidth - paddingLeft - paddingRight

        lineHeights.clear()

        var lineWidth = 0
        var lineHeight = 0
        var contentWidth = 0
        var contentHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // Example: with availableWidth 200, spacing 8 and children 100 and 95 wide, 100 + 8 +
            // 95 = 203 > 200, so the second child starts row two.
            val spacing = if (lineWidth > 0) horizontalSpacing else 0
            val nextLineWidth = lineWidth + spacing + childWidth
            if (lineWidth > 0 && nextLineWidth > availableWidth) {
                // wrap
                lineHeights.add(lineHeight)
                // Spacing is counted only when a row closes by wrapping, so n rows add n - 1 gaps.
                contentHeight += lineHeight + verticalSpacing
                contentWidth = maxOf(contentWidth, lineWidth)
                lineWidth = 0
                lineHeight = 0
            }

            lineWidth += if (lineWidth > 0) horizontalSpacing else 0
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }

        // Closes the last row; with no visible children, lineHeights stays empty and the content
        // size is 0.
        if (lineHeight > 0) {
            lineHeights.add(lineHeight)
            contentHeight += lineHeight
            contentWidth = maxOf(contentWidth, lineWidth)
        }

        // Every mode but EXACTLY reports content plus padding unchanged, AT_MOST included.
        val measuredWidth =
            if (widthMode == MeasureSpec.EXACTLY) widthSize else contentWidth + paddingLeft + paddingRight
        val measuredHeight =
            if (heightMode == MeasureSpec.EXACTLY) heightSize else contentHeight + paddingTop + paddingBottom
        setMeasuredDimension(measuredWidth, measuredHeight)
        BlockTracer2.exit(12809)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        BlockTracer2.enter(12812)
        val layoutParams = MarginLayoutParams(p)
        BlockTracer2.exit(12812)
        return layoutParams
    }
}
