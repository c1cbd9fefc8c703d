/*
 * Creates and binds list rows that show ExtractionFileEntity items. createHolder builds a
 * MainFileItem, gives it the click listener passed to the constructor and wraps it in a
 * FileHolder. bindViewHolder casts the generic holder and item back to those types and hands the
 * entity to the view.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.media.task.ExtractionFileEntity
import com.ralrotec.ivoice.views.ItemSelectionListener
import com.ralrotec.ivoice.views.MainFileItem
import adapter.ItemDelegate

class MainFileDelegate(
    private val itemClickListener: ItemSelectionListener?
) : ItemDelegate() {
    class FileHolder(private val fileItem: MainFileItem) :
        RecyclerView.ViewHolder(fileItem) {
        fun bind(item: ExtractionFileEntity) {
            fileItem.bind(item)
        }
    }

    override fun createViewHolder(context: Context, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(
            holder as FileHolder,
            item as ExtractionFileEntity
        )
    }


    fun bindItem(holder: FileHolder, item: ExtractionFileEntity) {
        holder.bind(item)
    }

    fun createHolder(context: Context, group: ViewGroup): FileHolder {
        val fileItem = MainFileItem(context)
        // The listener may be null, and every item this delegate creates receives the same
        // listener instance.
        fileItem.onItemClickListener = itemClickListener
        return FileHolder(fileItem)
    }

}
