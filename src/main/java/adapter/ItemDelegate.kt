package adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * A list delegate for any item: createViewHolder makes the holder, bindViewHolder (or bind, which
 * it calls by default) fills it. MultiType calls them through onCreateViewHolder and
 * onBindViewHolder.
 */
abstract class ItemDelegate : ItemViewDelegate<Any, RecyclerView.ViewHolder>() {

    abstract fun createViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder

    open fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bind(holder, item)
    }

    open fun bind(holder: RecyclerView.ViewHolder, item: Any) {
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder =
        createViewHolder(context, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindViewHolder(holder, item)
    }
}
