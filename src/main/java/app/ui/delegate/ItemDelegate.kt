package app.ui.delegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * A list delegate with holders of type VH for items of type T: createViewHolder makes the holder,
 * bindItem fills it, and the holder hooks follow it onto and off the window and into recycling.
 * MultiType calls them through its own callbacks.
 */
abstract class ItemDelegate<VH : RecyclerView.ViewHolder, T> : ItemViewDelegate<T, VH>() {

    abstract fun createViewHolder(context: Context, parent: ViewGroup): VH

    abstract fun bindItem(holder: VH, item: T)

    open fun onHolderAttached(holder: VH) {
    }

    open fun onHolderDetached(holder: VH) {
    }

    open fun onHolderRecycled(holder: VH) {
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH = createViewHolder(context, parent)

    override fun onBindViewHolder(holder: VH, item: T) {
        bindItem(holder, item)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        onHolderDetached(holder)
    }

    override fun onViewRecycled(holder: VH) {
        onHolderRecycled(holder)
    }
}
