/*
 * Renders LoadMoreFooter items in a MultiTypeAdapter list. Each new view holder wraps a fresh
 * LoadMoreFooterLayout. Binding sets its progress bar and text from the footer's state. The
 * optional click listener given to the delegate is passed to every holder it creates, and a footer
 * click reaches it only while the item is in the ERROR state.
 */
package loadmore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.view.widget.LoadMoreFooterLayout
import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState
import com.drakeet.multitype.ItemViewDelegate
import app.common.ResourceUtils

/**
 * 加载更多底部项委托
 * 处理底部加载更多视图的显示和交互
 */
class LoadMoreFooterDelegate(
    private val listener: View.OnClickListener? = null
) : ItemViewDelegate<LoadMoreFooter, LoadMoreFooterDelegate.LoadMoreFooterViewHolder>() {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): LoadMoreFooterViewHolder {
        // The layout is built in code rather than inflated, so parent is not used.
        val layout = LoadMoreFooterLayout(context)
        return LoadMoreFooterViewHolder(layout, listener)
    }

    override fun onBindViewHolder(holder: LoadMoreFooterViewHolder, item: LoadMoreFooter) {
        holder.bind(item)
    }

    /**
     * 加载更多底部项的ViewHolder
     */
    class LoadMoreFooterViewHolder(
        private val view: LoadMoreFooterLayout,
        private val listener: View.OnClickListener? = null
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: LoadMoreFooter) {
            // Holders are recycled, so the click is cleared first; otherwise a holder last bound
            // in ERROR would keep forwarding clicks after being rebound as LOADING or NO_MORE.
            view.binding.root.setOnClickListener(null)
            when (item.state) {
                LoadMoreState.LOADING -> {
                    // The progress bar shows only while loading; the other two states hide it with
                    // GONE.
                    view.binding.pbLoading.visibility = View.VISIBLE
                    view.binding.tvLoadMoreText.text =
                        ResourceUtils.getString(R.string.text_common_item_load_more_footer_text_001)
                }

                LoadMoreState.NO_MORE -> {
                    view.binding.pbLoading.visibility = View.GONE
                    view.binding.tvLoadMoreText.text =
                        ResourceUtils.getString(R.string.text_common_loadmorefooterdelegate_text_001)
                }

                LoadMoreState.ERROR -> {
                    view.binding.pbLoading.visibility = View.GONE
                    view.binding.tvLoadMoreText.text =
                        ResourceUtils.getString(R.string.text_common_loadmorefooterdelegate_text_002)

                    // The clicked view is passed on to the listener; when no listener was given,
                    // the click does nothing.
                    view.binding.root.setOnClickListener {
                        listener?.onClick(it)
                    }
                }
            }
        }
    }
}
