/*
 * Supplies a home-feed row that inflates the TitleOnlyBinding layout and shows it as it is;
 * binding reads nothing from its HomeFooterItem.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TitleOnlyBinding
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemDelegate
import app.home.HomeFooterItem

class HeaderDelegate : ItemDelegate() {

    /**
     * Holds the holder from the latest createHolder call.
     */
    private var viewHolder : HeaderViewHolder ?= null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // The unchecked casts throw ClassCastException for any other holder or item type.
        bind(holder as HeaderViewHolder, item as HomeFooterItem)
    }

    /**
     * The body is empty, so the row always shows the layout's own content.
     */
    fun bind(holder: HeaderViewHolder, data: HomeFooterItem) {
    }

    fun createHolder(context: Context, parent: ViewGroup): HeaderViewHolder {
        val viewBinding =
            TitleOnlyBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = HeaderViewHolder(viewBinding)
        viewHolder = holder
        return holder
    }

    class HeaderViewHolder(
        val viewBinding: TitleOnlyBinding
    ) : RecyclerView.ViewHolder(viewBinding.root)
}
