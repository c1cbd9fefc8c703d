/*
 * Renders page-level placeholder rows from HomeCharacterLibraryPagePlaceholder items inside an
 * EmptyLayout. createHolder sizes the layout and passes the retry callback into the holder.
 * bindViewHolder casts the generic holder and item and routes them to showPlaceholder.
 * showPlaceholder picks the tip text from the placeholder's type, and for failures it also sets up
 * a retry action.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtils
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.views.HomeCharacterLibraryPagePlaceholder
import adapter.ItemDelegate
import callback.BooleanCallback

class PlaceholderDelegate(
    private val onRetry: BooleanCallback,
) : ItemDelegate() {
    class PlaceholderHolder(
        val emptyLayout: EmptyLayout,
        private val onRetry: BooleanCallback,
    ) : RecyclerView.ViewHolder(emptyLayout) {
        fun showPlaceholder(placeholder: HomeCharacterLibraryPagePlaceholder) {
            when (placeholder.type) {
                // An empty result shows only the hint, with no button text and no click action.
                HomeCharacterLibraryPagePlaceholder.Type.EMPTY -> emptyLayout.showTip(
                    emptyLayout.context.getString(R.string.hint_empty), null, null
                )

                HomeCharacterLibraryPagePlaceholder.Type.LOAD_FAILED -> {

                    // The click listener captures the placeholder from this bind, so tapping retry
                    // passes that placeholder's page to onRetry.
                    emptyLayout.showTip(emptyLayout.context.getString(R.string.hint_load_fail),
                        emptyLayout.context.getString(R.string.hint_retry),
                        View.OnClickListener {
                            onRetry.invoke(placeholder.page)
                        })
                }
            }
        }
    }

    override fun createViewHolder(context: Context, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(context, group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindItem(
            holder as PlaceholderHolder,
            item as HomeCharacterLibraryPagePlaceholder
        )
    }

    fun bindItem(
        holder: PlaceholderHolder,
        placeholder: HomeCharacterLibraryPagePlaceholder
    ) {
        holder.showPlaceholder(placeholder)
    }

    fun createHolder(context: Context, group: ViewGroup): PlaceholderHolder {
        val emptyLayout =
            EmptyLayout(
                context
            )
        // Width is fixed to the full screen width rather than the parent's width, while height
        // matches the parent; the params are LinearLayout ones.
        emptyLayout.layoutParams = LinearLayout.LayoutParams(
            ScreenUtils.getScreenWidth(context),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        return PlaceholderHolder(emptyLayout, onRetry)
    }

}
