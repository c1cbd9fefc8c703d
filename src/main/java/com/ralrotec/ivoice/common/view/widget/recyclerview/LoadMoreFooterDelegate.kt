/*
 * Renders a load-more footer row by giving each holder a fresh LoadMoreFooterLayout and, on bind,
 * showing a spinner and text for LOADING, or text alone for NO_MORE and ERROR. Only ERROR makes
 * the row clickable, passing clicks to the retry listener from the constructor.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.LoadMoreFooterLayout
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.BaseRecyclerAdapter

class LoadMoreFooterDelegate(
    val onRetryClick: View.OnClickListener? = null
) : BaseRecyclerAdapter<LoadMoreFooter, LoadMoreFooterDelegate.LoadMoreFooterViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup):
        LoadMoreFooterViewHolder {
        return LoadMoreFooterViewHolder(LoadMoreFooterLayout(context), onRetryClick)
    }

    override fun convert(holder: LoadMoreFooterViewHolder, item: LoadMoreFooter) {
        holder.bind(item)
    }
    class LoadMoreFooterViewHolder(
        val view: LoadMoreFooterLayout,
        val onRetryClick: View.OnClickListener? = null
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: LoadMoreFooter) {
            // Holders are recycled, so the listener is cleared first; otherwise a row once bound
            // as ERROR would stay clickable after rebinding as LOADING or NO_MORE.
            view.binding.root.setOnClickListener(null)
            when (item.state) {
                LoadMoreState.LOADING -> {
                    view.binding.loadingView.visibility = View.VISIBLE
                    view.binding.stateText.text = "正在加载..."
                }
                LoadMoreState.NO_MORE -> {
                    view.binding.loadingView.visibility = View.GONE
                    view.binding.stateText.text = "没有更多数据了"
                }
                LoadMoreState.ERROR -> {
                    view.binding.loadingView.visibility = View.GONE
                    view.binding.stateText.text = "加载失败，点击重试"
                    // With a null onRetryClick the row still takes clicks, but they do nothing.
                    view.binding.root.setOnClickListener { onRetryClick?.onClick(it) }
                }
            }
        }
    }
}
