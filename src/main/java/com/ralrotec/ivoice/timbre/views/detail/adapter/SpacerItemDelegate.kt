/*
 * Adapter delegate that inflates TimbreDetailSkeletonBinding rows for SkeletonItem entries and
 * does nothing to them on bind. Calls from the adapter pass through casting overrides into typed
 * createViewHolder and bindItem. The adapter must send this delegate only SpacerViewHolder
 * instances and SkeletonItem values, otherwise the casts throw ClassCastException.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate
import app.timbre.binding.TimbreDetailSkeletonBinding
import timbre.detail.SkeletonItem

class SpacerItemDelegate : AdapterDelegate() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, group)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw if the adapter routes another holder or item type here.
        bindItem(holder as SpacerViewHolder, item as SkeletonItem)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SpacerViewHolder {
        // attachToRoot is false because RecyclerView adds the returned row to the list itself.
        return SpacerViewHolder(TimbreDetailSkeletonBinding.inflate(inflater, parent, false))
    }

    fun bindItem(holder: SpacerViewHolder, @Suppress("UNUSED_PARAMETER") item: SkeletonItem) {
        holder.bind()
    }

    inner class SpacerViewHolder(val binding: TimbreDetailSkeletonBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * No data is written, so the skeleton layout is shown as inflated.
         */
        fun bind() {}
    }
}
