/*
 * Supplies a delegate for SkeletonBean items that only inflates a SectionPanelBinding layout and
 * binds no data.
 */
package app.works.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SectionPanelBinding
import app.ui.delegate.ItemDelegate
import skeleton.SkeletonBean

class BlankItemDelegate : ItemDelegate<BlankItemDelegate.BlankViewHolder, SkeletonBean>() {
    override fun createViewHolder(context: Context, parent: ViewGroup) =
        BlankViewHolder(SectionPanelBinding.inflate(LayoutInflater.from(context), parent, false))

    /**
     * Nothing is bound, so every SkeletonBean row shows the layout exactly as inflated.
     */
    override fun bindItem(holder: BlankViewHolder, item: SkeletonBean) = Unit

    class BlankViewHolder(binding: SectionPanelBinding) : RecyclerView.ViewHolder(binding.root)
}
