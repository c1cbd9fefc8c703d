package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.ItemViewDelegate

/** A delegate for any item that creates its holder from a context. */
typealias ItemDelegate = ItemViewDelegate<Any, RecyclerView.ViewHolder>

/** A delegate for any item that creates its holder from an inflater. */
typealias AdapterDelegate = ItemViewBinder<Any, RecyclerView.ViewHolder>
