/*
 * Gives MultiType lists a load-more footer fixed in its no-more state. The view is set up once
 * when the holder is created, and binding does nothing because the item carries no data.
 */
package footer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import com.drakeet.multitype.ItemViewDelegate
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.view.widget.LoadMoreFooterLayout

/** Shows [NoMoreDataItem] as the load-more footer in its no-more state. */
class NoMoreDataDelegate : ItemViewDelegate<NoMoreDataItem, NoMoreDataDelegate.NoMoreDataHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): NoMoreDataHolder {
        val layout = LoadMoreFooterLayout(context)
        // Hiding the progress bar leaves only the end-of-list text visible.
        layout.binding.pbLoading.visibility = View.GONE
        layout.binding.tvLoadMoreText.text =
            ResourceUtils.getString(R.string.text_common_loadmorefooterdelegate_text_001)
        return NoMoreDataHolder(layout)
    }

    override fun onBindViewHolder(holder: NoMoreDataHolder, item: NoMoreDataItem) = Unit

    class NoMoreDataHolder(view: LoadMoreFooterLayout) : RecyclerView.ViewHolder(view)
}
