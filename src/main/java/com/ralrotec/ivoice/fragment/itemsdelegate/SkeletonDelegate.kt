/*
 * Supplies skeleton rows. createHolder wraps a new MainAfflatusSkeletonItemLayout in a
 * SkeletonHolder. bindViewHolder only checks, by cast, that the holder and item are a
 * SkeletonHolder and a SkeletonBean before calling bindItem, which changes nothing in the view.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.views.MainAfflatusSkeletonItemLayout
import adapter.ItemDelegate
import skeleton.SkeletonBean

class SkeletonDelegate() : ItemDelegate() {
    class SkeletonHolder( val view: View
    ) :
        RecyclerView.ViewHolder(view)

    override fun createViewHolder(context: Context, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(
            holder as SkeletonHolder,
            item as SkeletonBean
        )
    }


    fun bindItem(holder: SkeletonHolder, item: SkeletonBean) {
    }

    fun createHolder(context: Context, group: ViewGroup): SkeletonHolder {
        // The context is the only input, so neither the parent group nor the bound bean affects
        // the created view.
        val view = MainAfflatusSkeletonItemLayout(context)
        return SkeletonHolder(view)
    }

}
