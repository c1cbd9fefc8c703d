/*
 * Adapts AfflatusTemplateModel items for a RecyclerView. createViewHolder builds an
 * AfflatusTemplateItemLayout, wires it to the shared listener and wraps it in a TemplateHolder.
 * bindViewHolder casts the holder and item back to their concrete types and forwards the model,
 * with the holder's current adapter position, to the layout.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.views.AfflatusTemplateListener
import adapter.ItemDelegate

class AfflatusTemplateDelegate(
    private val listener: AfflatusTemplateListener
) : ItemDelegate() {
    class TemplateHolder(private val layout: AfflatusTemplateItemLayout) :
        RecyclerView.ViewHolder(layout) {
        fun bind(model: AfflatusTemplateModel, position: Int) {
            layout.bind(model, position)
        }
    }

    override fun createViewHolder(context: Context, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, group)
    }

    /**
     * Both casts throw ClassCastException unless the holder came from this delegate and the item
     * is an AfflatusTemplateModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(
            holder as TemplateHolder,
            item as AfflatusTemplateModel
        )
    }


    fun bindItem(holder: TemplateHolder, item: AfflatusTemplateModel) {
        // bindingAdapterPosition is read at bind time and is RecyclerView.NO_POSITION (-1) when
        // the holder is not attached to an adapter.
        holder.bind(item, holder.bindingAdapterPosition)
    }

    fun createHolder(context: Context, group: ViewGroup): TemplateHolder {
        val layout = AfflatusTemplateItemLayout(context)
        layout.listener = listener
        return TemplateHolder(layout)
    }

}
