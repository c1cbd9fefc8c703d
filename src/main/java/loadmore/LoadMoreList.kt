/*
 * Extension functions that edit the list held by the RecyclerView's MultiTypeAdapter, then notify
 * the adapter and update the refresh layout's state. Each one first looks up the adapter and does
 * nothing (or returns an empty list) when it isn't a MultiTypeAdapter. LoadMoreFooter items act as
 * a trailing status row: appending removes it, showLoadingFooter adds or resets it, and per-item
 * edits never touch it. Edits copy adapter.items, change the copy and assign it back before
 * notifying, so the adapter's count matches each notification.
 */
package loadmore

import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import loadmore.appendData as applyLoadMoreData
import loadmore.setData as applyRefreshData

/**
 * SwipeRefreshLayout扩展方法 - 加载更多相关操作
 */

/**
 * 注册LoadMoreFooter委托
 */
fun MultiTypeAdapter.registerFooterDelegate() {
    // The delegate is registered without a click listener.
    register(LoadMoreFooter::class.java, LoadMoreFooterDelegate())
}

/** The same registration, with the adapter as an argument (the library grid's form). */
@JvmName("registerFooterDelegateOn")
fun registerFooterDelegate(adapter: MultiTypeAdapter) = adapter.registerFooterDelegate()

/**
 * 设置数据到适配器
 *
 * @param newData 新的数据列表
 * @param hasMore 是否还有更多数据
 */
fun MskSwipeRefreshLayout.setData(
    newData: List<Any>,
    hasMore: Boolean
) {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return

    // The whole list becomes a copy of newData, so no footer remains, and notifyDataSetChanged
    // redraws every row.
    val currentItems = mutableListOf<Any>()
    currentItems.addAll(newData)

    adapter.items = currentItems
    adapter.notifyDataSetChanged()

    setHasMoreData(hasMore)
    finishRefresh()
}

/**
 * 追加数据到适配器
 *
 * @param newData 要追加的数据列表
 * @param hasMore 是否还有更多数据
 */
fun MskSwipeRefreshLayout.appendData(
    newData: List<Any>,
    hasMore: Boolean
) {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return

    // 获取当前列表（移除最后的LoadMoreFooter如果存在）
    val currentItems = adapter.items.toMutableList()
    val lastItemIndex =
        currentItems.indexOfLast { it is LoadMoreFooter }
    if (lastItemIndex != -1) {
        currentItems.removeAt(lastItemIndex)
        // The removal is assigned and notified before the insertion, so each notification
        // describes one step. With 10 items plus a footer, position 10 is removed, then 5 new
        // items are inserted at 10 to 14.
        adapter.items = currentItems
        adapter.notifyItemRemoved(lastItemIndex)
    }

    // 追加新数据
    val startPosition = currentItems.size
    currentItems.addAll(newData)

    adapter.items = currentItems
    // An empty page sends no range insert, but hasMore and finishLoadMore still run.
    if (newData.isNotEmpty()) {
        adapter.notifyItemRangeInserted(startPosition, newData.size)
    }

    setHasMoreData(hasMore)
    finishLoadMore()
}

/**
 * 更新适配器数据（智能判断是设置还是追加）
 *
 * @param newData 新的数据列表
 * @param isRefresh 是否为刷新操作
 * @param hasMore 是否还有更多数据
 */
fun MskSwipeRefreshLayout.updateData(
    newData: List<Any>,
    isRefresh: Boolean,
    hasMore: Boolean
) {
    if (isRefresh) {
        // The import aliases point to this package's setData and appendData.
        applyRefreshData(newData, hasMore)
    } else {
        applyLoadMoreData(newData, hasMore)
    }
}

/**
 * 显示加载更多底部项
 */
fun MskSwipeRefreshLayout.showLoadingFooter() {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return

    // 已存在LoadMoreFooter则更新为加载中状态，否则追加到末尾
    val currentItems = adapter.items.toMutableList()
    val lastItemIndex =
        currentItems.indexOfLast { it is LoadMoreFooter }
    if (lastItemIndex != -1) {
        // An existing footer is swapped for a new LOADING instance at the same position, so only
        // that row rebinds, for example from ERROR back to LOADING.
        currentItems[lastItemIndex] = LoadMoreFooter(LoadMoreState.LOADING)
        adapter.items = currentItems
        adapter.notifyItemChanged(lastItemIndex)
    } else {
        currentItems.add(LoadMoreFooter(LoadMoreState.LOADING))
        adapter.items = currentItems
        // After the add, size - 1 is the new footer's position.
        adapter.notifyItemInserted(currentItems.size - 1)
    }
}

/**
 * 清空数据
 */
fun MskSwipeRefreshLayout.clearData() {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return
    adapter.items = emptyList()
    adapter.notifyDataSetChanged()
    finishNoMoreData()
}

/**
 * 获取当前数据（不包括LoadMoreFooter）
 */
fun MskSwipeRefreshLayout.getItemsWithoutFooter(): List<Any> {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return emptyList()
    val allItems = adapter.items
    return allItems.filter { it !is LoadMoreFooter }
}

/**
 * 移除LoadMoreFooter
 */
fun MskSwipeRefreshLayout.removeFooter() {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return
    val currentItems = adapter.items.toMutableList()
    val footerIndex =
        currentItems.indexOfLast { it is LoadMoreFooter }
    if (footerIndex != -1) {
        // Every footer is removed, not only the one found, so the change is sent as a full redraw
        // rather than a single removal.
        currentItems.removeAll { it is LoadMoreFooter }
        adapter.items = currentItems
        adapter.notifyDataSetChanged()
    }
}

/**
 * 移除指定位置的Item
 *
 * @param position 要移除的位置
 */
fun MskSwipeRefreshLayout.removeItem(position: Int) {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return
    val items = adapter.items.toMutableList()

    // Out-of-range positions and footer rows are ignored without error.
    if (position in 0..<items.size && items[position] !is LoadMoreFooter) {
        items.removeAt(position)
        adapter.items = items
        adapter.notifyItemRemoved(position)
    }
}

/**
 * 替换指定位置的Item
 *
 * @param position 替换的位置
 * @param newItem 新的Item数据
 */
fun MskSwipeRefreshLayout.replaceItem(
    position: Int,
    newItem: Any
) {
    val adapter = getRecyclerView().adapter as? MultiTypeAdapter ?: return
    val items = adapter.items.toMutableList()

    if (position in 0..<items.size && items[position] !is LoadMoreFooter) {
        items[position] = newItem
        adapter.items = items
        adapter.notifyItemChanged(position)
    }
}
