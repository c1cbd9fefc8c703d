/*
 * Gives a matching item a top gap only when an earlier item in the adapter list also matches, so
 * the gap separates matching items without pushing down the first one.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import callback.BooleanCallback

/**
 * Adds top spacing to every item matching [shouldApply] except the first matching one.
 */
internal class PredicateTopSpaceDecoration(
    private val spacing: Int,
    private val shouldApply: (Any) -> Boolean,
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // RecyclerView reuses the Rect between items, so it is zeroed first; every early return
        // below then leaves the item with no offset.
        rect.set(0, 0, 0, 0)
        val adapter = parent.adapter as? MultiTypeAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val current = adapter.items.getOrNull(position) ?: return
        if (!shouldApply(current)) return
        // This scans the whole adapter list on every call and finds the first match regardless of
        // scroll position. For items [A, B✓, C, D✓], it gives 1, so D at position 3 gets `spacing`
        // and B gets none.
        val firstVisibleIndex = adapter.items.indexOfFirst { shouldApply(it) }
        if (position > firstVisibleIndex && firstVisibleIndex >= 0) {
            rect.top = spacing
        }
    }
}
