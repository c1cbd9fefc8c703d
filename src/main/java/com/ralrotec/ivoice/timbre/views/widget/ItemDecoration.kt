/*
 * Gives each list item a bottom gap from DensityUtils.dp: 20f when the owning layout's fromType is
 * 0, and 10f otherwise.
 */
package com.ralrotec.ivoice.timbre.views.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import density.DensityUtils

class ItemDecoration(private val layout: TimbreListLayout) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // fromType is read on every call, so a later change applies at the next layout pass.
        if (layout.fromType == 0) {
            outRect.bottom = DensityUtils.dp(20.0f)
        } else {
            outRect.bottom = DensityUtils.dp(10.0f)
        }
    }
}
