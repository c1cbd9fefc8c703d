package delegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * A list delegate for items of type T with holders of type VH: createViewHolder makes the holder,
 * bindItem fills it. MultiType calls them through onCreateViewHolder and onBindViewHolder.
 */
abstract class ItemDelegate<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    abstract fun createViewHolder(context: Context, parent: ViewGroup): VH

    abstract fun bindItem(holder: VH, item: T)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH = createViewHolder(context, parent)

    override fun onBindViewHolder(holder: VH, item: T) {
        bindItem(holder, item)
    }
}
