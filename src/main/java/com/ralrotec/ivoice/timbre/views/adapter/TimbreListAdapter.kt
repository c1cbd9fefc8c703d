/*
 * Inflates skeleton placeholder cards for a timbre list and sizes each card from its own laid-out
 * width. onCreateViewHolder builds a private holder around the view binding, and onBindViewHolder
 * hands the item to that holder's bind. bind runs adjustSize at once if the view already has a
 * valid layout, or else after the next layout pass. adjustSize derives the card height and the
 * name's top margin from the width, and cachedWidth makes repeated calls cheap.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate
import app.timbre.binding.TimbreCategorySkeletonItemBinding
import skeleton.SkeletonBean
import density.DensityUtils

class TimbreListAdapter : AdapterDelegate() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createTimbreHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts assume this delegate only gets holders it created and SkeletonBean items; any
        // other type throws ClassCastException.
        bindTimbre(holder as TimbreViewHolder, item as SkeletonBean)
    }

    private fun bindTimbre(holder: TimbreViewHolder, timbre: SkeletonBean) {
        holder.bind(timbre)
    }

    private fun createTimbreHolder(inflater: LayoutInflater, parent: ViewGroup): TimbreViewHolder {
        // attachToParent is false because RecyclerView attaches item views itself.
        val binding = TimbreCategorySkeletonItemBinding.inflate(inflater, parent, false)
        return TimbreViewHolder(binding)
    }

    private class TimbreViewHolder(
        private val binding: TimbreCategorySkeletonItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Last width adjustSize applied. Zero means nothing has been applied yet, so a reused
         * holder at the same width skips the resize.
         */
        private var cachedWidth = 0

        fun bind(timbre: SkeletonBean) {
            val itemView = binding.root
            // A laid-out view with no pending layout already has its final width; otherwise the
            // width may be zero or stale.
            if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested) {
                adjustSize()
            } else {
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself so it runs only on the first layout change
                        // after this bind.
                        view.removeOnLayoutChangeListener(this)
                        adjustSize()
                    }
                })
            }
            // Runs on both paths; before layout the width is zero, and after a resize it matches
            // cachedWidth, so this extra call then returns early.
            adjustSize()
        }

        // Scales the item to a 174:260 aspect ratio based on its measured width.
        private fun adjustSize() {
            val width = binding.root.width
            // A zero width means the view is not measured yet; an equal width means the sizes are
            // already applied.
            if (width <= 0 || width == cachedWidth) return
            cachedWidth = width
            // For example, width 348 gives 520 pixels for the height and 332 pixels for the
            // name's top margin.
            val targetHeight = (260f * width / 174f).toInt()
            val params = binding.root.layoutParams
            // Params are reassigned only when the height differs, because setting layoutParams
            // requests a new layout.
            if (params != null && params.height != targetHeight) {
                params.height = targetHeight
                binding.root.layoutParams = params
            }
            // The margin is skipped when the name view does not sit in a ConstraintLayout.
            val textParams = binding.tvTimbreName.layoutParams as? ConstraintLayout.LayoutParams
            textParams?.let {
                val topMargin = (width * 166f / 174f).toInt()
                if (it.topMargin != topMargin) {
                    it.topMargin = topMargin
                    binding.tvTimbreName.layoutParams = it
                }
            }
        }
    }
}
