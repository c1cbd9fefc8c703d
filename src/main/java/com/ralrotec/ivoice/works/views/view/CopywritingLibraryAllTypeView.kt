/*
 * Shows every type as a chip in a flow layout and highlights the chosen one. renderTypes rebuilds
 * all chips from the list and stores each bean in its chip's tag. A click passes a fast double
 * click check, then restyles all chips by comparing ids, and only then hands the bean to the
 * registered listener.
 */
package com.ralrotec.ivoice.works.views.view

import copywriting.CopywritingLibraryTypeBean
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.FastClickGuard
import callback.BooleanCallback
import app.ui.binding3.FlowLayoutTypeBinding

class CopywritingLibraryAllTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding =
        FlowLayoutTypeBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds at most one listener, and setting another replaces it; while it is null, clicks only
     * restyle the chips.
     */
    private var itemClickListener: BooleanCallback? = null

    fun setOnItemClickListener(listener: BooleanCallback) {
        BlockTracer2.enter(12815)
        this.itemClickListener = listener
        BlockTracer2.exit(12815)
    }

    /** The same listener for callers that take the picked type as its bean. */
    fun setOnItemClickListener(listener: (CopywritingLibraryTypeBean) -> Unit) {
        // The cast holds because createItemView only ever invokes the callback with a
        // CopywritingLibraryTypeBean.
        setOnItemClickListener(BooleanCallback { listener(it as CopywritingLibraryTypeBean) })
    }

    fun renderTypes(items: List<CopywritingLibraryTypeBean>?, selectedIndex: Int) {
        BlockTracer2.enter(12816)
        // A null list leaves the current chips untouched, whereas an empty list clears them all.
        if (items == null) {
            BlockTracer2.exit(12816)
            return
        }
        binding.flowLayout.maxLine = Int.Companion.MAX_VALUE
        binding.flowLayout.removeAllViews()
        val count = items.size
        for (index in 0 until count) {
            // Only the item at selectedIndex starts highlighted; an index outside 0 until size
            // highlights none.
            binding.flowLayout.addView(createItemView(items[index], index == selectedIndex))
        }
        BlockTracer2.exit(12816)
    }

    private fun createItemView(typeBean: CopywritingLibraryTypeBean, selected: Boolean): CopywritingLibraryAllTypeItemView {
        BlockTracer2.enter(12817)
        val itemView = CopywritingLibraryAllTypeItemView(context)
        // The tag holds the type bean, whose id updateSelection compares to find the chosen chip.
        itemView.tag = typeBean
        itemView.bind(typeBean, selected)
        itemView.setOnClickListener { clickedView ->
            BlockTracer2.enter(12819)
            ClickReporter.setPendingView(clickedView)
            // A click that the guard rejects is still reported, but it changes no selection and
            // reaches no listener.
            if (FastClickGuard.isFastDoubleClick(clickedView)) {
                ClickReporter.reportPendingClick(0)
                BlockTracer2.exit(12819)
                return@setOnClickListener
            }
            // Restyling runs before the listener, so the listener already sees the new chip
            // highlighted.
            updateSelection(typeBean)
            itemClickListener?.invoke(typeBean)
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(12819)
        }
        BlockTracer2.exit(12817)
        return itemView
    }

    private fun updateSelection(selectedType: CopywritingLibraryTypeBean) {
        BlockTracer2.enter(12818)
        val count = binding.flowLayout.childCount
        for (index in 0 until count) {
            val childView = binding.flowLayout.getChildAt(index)
            val itemView = childView as? CopywritingLibraryAllTypeItemView ?: continue
            val itemType = itemView.tag as? CopywritingLibraryTypeBean ?: continue
            // Chips are matched by id, not by reference, so every chip whose bean shares the
            // clicked id is highlighted.
            itemView.bind(itemType, itemType.id == selectedType.id)
        }
        BlockTracer2.exit(12818)
    }
}
