/*
 * Creates and binds the row that shows a MainHomeRecommendGroupsModel. createHolder builds a
 * MainHomeRecommendGroupsLayout and hands it the exposure-key provider. bindViewHolder casts the
 * generic holder and item back and passes the model to bindGroups.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.MainHomeRecommendGroupsModel
import adapter.ItemDelegate

class RecommendGroupsDelegate(
    private val exposureKeysProvider: () -> MutableSet<String>
) : ItemDelegate() {
    class RecommendGroupsHolder(private val layout: MainHomeRecommendGroupsLayout) :
        RecyclerView.ViewHolder(layout) {
        fun bind(item: MainHomeRecommendGroupsModel) {
            layout.bindGroups(item)
        }
    }

    override fun createViewHolder(context: Context, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, group)
    }

    /**
     * The casts throw ClassCastException if the holder or item belongs to another delegate.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(
            holder as RecommendGroupsHolder,
            item as MainHomeRecommendGroupsModel
        )
    }


    fun bindItem(holder: RecommendGroupsHolder, item: MainHomeRecommendGroupsModel) {
        holder.bind(item)
    }

    fun createHolder(context: Context, group: ViewGroup): RecommendGroupsHolder {
        val layout = MainHomeRecommendGroupsLayout(context)
        layout.exposureKeysProvider = exposureKeysProvider
        return RecommendGroupsHolder(layout)
    }

}
