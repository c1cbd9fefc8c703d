/*
 * A multitype delegate for PlaceholderItem that makes a plain grey, full-width View heightDp tall
 * (64 by default) and binds no data.
 */
package timbre.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import skeleton.PlaceholderItem

/**
 * A loading placeholder row of the character lists: a plain grey block of the given height.
 */
class DialogPlaceholderDelegate(
    private val heightDp: Int = 64
) : ItemViewDelegate<PlaceholderItem, DialogPlaceholderDelegate.PlaceholderViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): PlaceholderViewHolder {
        // Height in pixels: the default 64 dp at density 2.0 gives 128 px, and toInt drops any
        // fraction.
        val density = context.resources.displayMetrics.density
        val view = View(context).apply {
            setBackgroundColor(Color.parseColor("#FFE6E6EA"))
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (heightDp * density).toInt()
            )
        }
        return PlaceholderViewHolder(view)
    }

    /**
     * Nothing to bind, because every placeholder looks the same. Recycled holders need no update.
     */
    override fun onBindViewHolder(holder: PlaceholderViewHolder, item: PlaceholderItem) = Unit

    class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
