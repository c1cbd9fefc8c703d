/*
 * Supplies the home header row, whose holder wraps a newly constructed MainHomeFuncEnterLayoutV2
 * rather than an inflated view. Each layout created receives the delegate's exposureKeysProvider,
 * and every bind assigns the shared PageActionListener; the CreationHeaderItem itself is not read.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.views.MainHomeFuncEnterLayoutV2
import com.ralrotec.ivoice.views.PageActionListener
import adapter.ItemDelegate
import app.home.CreationHeaderItem

class FuncEnterDelegate(
    private val funcEnterLayout: PageActionListener,
    private val exposureKeysProvider: () -> MutableSet<String>
) : ItemDelegate() {

    override fun bind(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw if the adapter pairs this delegate with another holder or item type.
        bindFuncEnter(holder as FuncEnterViewHolder, item as CreationHeaderItem)
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createFuncEnterHolder(context, parent)
    }

    fun bindFuncEnter(holder: FuncEnterViewHolder, item: CreationHeaderItem) {
        holder.bindItem(item, funcEnterLayout)
    }

    fun createFuncEnterHolder(context: Context, parent: ViewGroup): FuncEnterViewHolder {
        val layout = MainHomeFuncEnterLayoutV2(context).apply {
            // The function itself is passed, so the layout gets whatever set it returns at the
            // moment it calls it.
            exposureKeysProvider = this@FuncEnterDelegate.exposureKeysProvider
        }
        return FuncEnterViewHolder(layout)
    }

    class FuncEnterViewHolder(
        val layout: MainHomeFuncEnterLayoutV2
    ) : RecyclerView.ViewHolder(layout) {

        fun bindItem(item: CreationHeaderItem, listener: PageActionListener) {
            layout.listener = listener
        }

    }
}
