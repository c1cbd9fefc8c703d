/*
 * Adapter delegate that renders SectionTitleItem entries into SectionTitleBinding rows. Each row
 * shows the item's title and an icon that appears only when a drawable id is given. The overrides
 * cast and forward to typed createViewHolder and bindItem, which calls the holder's bind. The
 * holder is a nested class, not an inner one, so it holds no reference to the delegate.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate
import app.timbre.binding.SectionTitleBinding
import timbre.detail.SectionTitleItem

/**
 * 区块标题 Delegate
 * 渲染 SectionTitleItem：标题文字 + 可选图标
 */
class TextItemDelegate : AdapterDelegate() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, group)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The casts throw ClassCastException if any other holder or item type reaches this
        // delegate.
        bindItem(holder as TextItemViewHolder, item as SectionTitleItem)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextItemViewHolder {
        return TextItemViewHolder(SectionTitleBinding.inflate(inflater, parent, false))
    }

    fun bindItem(holder: TextItemViewHolder, item: SectionTitleItem) {
        holder.bind(item)
    }

    class TextItemViewHolder(val binding: SectionTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SectionTitleItem) {
            binding.titleText.text = item.title
            // A value of 0 means no icon. For example, iconResId 0 sets the icon to GONE so it
            // takes no space beside the title.
            if (item.iconResId != 0) {
                // Visibility is set in both branches because a recycled holder may still show the
                // previous item's icon state.
                binding.icon.visibility = View.VISIBLE
                binding.icon.setImageResource(item.iconResId)
            } else {
                binding.icon.visibility = View.GONE
            }
        }
    }
}
