package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * A typed delegate whose binding is written as convert.
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    override fun onBindViewHolder(holder: VH, item: T) {
        convert(holder, item)
    }

    abstract fun convert(holder: VH, item: T)
}
