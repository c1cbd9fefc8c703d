/*
 * Renders a list row with a title, a subtitle, an optional add action and an optional more icon.
 * createViewHolder and bind hand off to inflateHolder and bindHolder, which work with this
 * delegate's own ViewHolder and TimbreActionItem types. Each holder wires its click listeners
 * once, at creation. The listeners then read whatever item bind last stored in the root view's
 * tag, so a recycled holder always reports its current item.
 */
package com.ralrotec.ivoice.timbre.views.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.utils.setDebouncedClickListener as setThrottledClick
import databinding.ItemTimbreReadingActionsBinding
import com.ralrotec.ivoice.timbre.views.detail.model.TimbreActionItem

class TimbreDetailReadingActionsDelegate(
    private val onAddClick: ((TimbreActionItem) -> Unit)?,
    private val onMoreClick: ((View) -> Unit)?
) : RecyclerViewDelegate() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(inflater, parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // These unchecked casts assume the adapter only sends TimbreActionItem rows to this
        // delegate; any other type throws ClassCastException.
        bindHolder(holder as ViewHolder, item as TimbreActionItem)
    }

    fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemTimbreReadingActionsBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    fun bindHolder(holder: ViewHolder, item: TimbreActionItem) {
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: ItemTimbreReadingActionsBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * If a click lands before the first bind, the tag is still null, so the safe cast skips
         * the callback.
         */
        init {
            // The bound item is kept in the root view's tag
            binding.layoutActionAdd.setThrottledClick {
                (binding.root.tag as? TimbreActionItem)?.let { onAddClick?.invoke(it) }
            }
            // This listener passes the icon view itself rather than the item, and it is not
            // throttled like the add action.
            binding.ivMore.setOnClickListener {
                onMoreClick?.invoke(binding.ivMore)
            }
        }

        fun bind(item: TimbreActionItem) {
            // This must be set on every bind so the listeners from init see the current item and
            // not one from an earlier position.
            binding.root.tag = item
            binding.tvTitle.text = item.title
            binding.tvSubtitle.text = item.subtitle
            binding.layoutActionAdd.visibility = if (item.showAddAction) View.VISIBLE else View.GONE
            binding.ivMore.visibility = if (item.showMore) View.VISIBLE else View.GONE
        }
    }
}
