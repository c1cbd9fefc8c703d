/*
 * Adapts the multitype library's item binder to a set of overridable steps. Each library callback
 * forwards to one open method, and the bind and recycle steps forward once more, so a subclass can
 * override whichever name it uses. Only createViewHolder has no working default: a subclass that
 * overrides neither it nor onCreateViewHolder throws IllegalStateException when the first holder
 * is created.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder

/**
 * A delegate for any item, whose steps may be written under either name: createViewHolder,
 * bindViewHolder or bind, recycleViewHolder or onRecycle, onDetach.
 */
abstract class RecyclerViewDelegate : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        createViewHolder(inflater, parent)

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        throw IllegalStateException("${javaClass.name} creates no view holder")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder, item)
    }

    /**
     * A subclass that overrides bindViewHolder without calling super never reaches bind;
     * recycleViewHolder and onRecycle work the same way.
     */
    open fun bindViewHolder(holder: RecyclerView.ViewHolder, data: Any) {
        bind(holder, data)
    }

    open fun bind(holder: RecyclerView.ViewHolder, item: Any) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleViewHolder(holder)
    }

    open fun recycleViewHolder(holder: RecyclerView.ViewHolder) {
        onRecycle(holder)
    }

    open fun onRecycle(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        onDetach(holder)
    }

    open fun onDetach(holder: RecyclerView.ViewHolder) {
    }
}
