package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * A delegate for any item whose binding may be written as bindViewHolder.
 */
abstract class BaseItemDelegate : ItemViewDelegate<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder, item)
    }

    open fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
    }
}
