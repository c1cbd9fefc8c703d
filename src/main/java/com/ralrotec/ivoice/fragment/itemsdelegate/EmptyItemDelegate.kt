/*
 * Supplies a recycler item type for empty states: it builds an EmptyLayout as wide as
 * ScreenUtils.getWidth reports and matching the parent's height, wraps it in a holder, and on
 * binding shows the EmptyData message as the tip, passing null for the other two arguments.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.views.EmptyData
import app.common.ScreenUtils
import adapter.ItemDelegate

class EmptyItemDelegate : ItemDelegate() {
    fun createItemHolder(context: Context, parent: ViewGroup): EmptyItemViewHolder {
        val lp = LinearLayout.LayoutParams(ScreenUtils.getWidth(context), ViewGroup.LayoutParams.MATCH_PARENT)
        val emptyLayout = EmptyLayout(context).apply { layoutParams = lp }
        return EmptyItemViewHolder(emptyLayout)
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createItemHolder(context, parent)
    }

    fun bindItemToHolder(holder: EmptyItemViewHolder, item: EmptyData) {
        holder.bindItem(item)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if this delegate is given a different holder type or
        // an item that is not EmptyData.
        bindItemToHolder(holder as EmptyItemViewHolder, item as EmptyData)
    }

    class EmptyItemViewHolder(
        val emptyLayout: EmptyLayout,
    ) : RecyclerView.ViewHolder(emptyLayout) {

        fun bindItem(data: EmptyData) {
            emptyLayout.showTip(data.msg, null, null)
        }
    }
}
