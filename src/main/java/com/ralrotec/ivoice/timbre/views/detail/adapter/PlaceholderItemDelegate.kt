/*
 * Adapter delegate that builds rows from PlaceholderBinding for SkeletonBodyItem entries and
 * leaves their views untouched when bound. The framework overrides only cast and forward to the
 * typed createViewHolder and bindItem. Because of those casts, the adapter must hand this delegate
 * only its own holders and SkeletonBodyItem values, or a ClassCastException is thrown.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate
import databinding.PlaceholderBinding
import timbre.detail.SkeletonBodyItem

class PlaceholderItemDelegate : AdapterDelegate() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, group)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(holder as PlaceholderViewHolder, item as SkeletonBodyItem)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlaceholderViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        return PlaceholderViewHolder(PlaceholderBinding.inflate(inflater, parent, false))
    }

    fun bindItem(holder: PlaceholderViewHolder, @Suppress("UNUSED_PARAMETER") item: SkeletonBodyItem) {
        holder.bind()
    }

    /**
     * Declared inner, so each holder also keeps a reference to this delegate.
     */
    inner class PlaceholderViewHolder(val binding: PlaceholderBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Empty on purpose: the row keeps exactly the layout it was inflated with.
         */
        fun bind() {}
    }
}
