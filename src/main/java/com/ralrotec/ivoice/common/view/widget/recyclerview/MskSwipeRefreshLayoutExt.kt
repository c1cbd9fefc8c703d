/*
 * Extension helpers that edit the item list of the MultiTypeAdapter behind a
 * MskSwipeRefreshLayout's RecyclerView, with LoadMoreItem rows acting as the load-more footer.
 * Each edit copies adapter.items, changes the copy, assigns it back and then sends the matching
 * RecyclerView notification. Helpers that read the adapter return without effect when it is not a
 * MultiTypeAdapter.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview

import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter

/** The footer row of the list, and the list itself, as these helpers name them. */
private typealias LoadMoreItem = LoadMoreFooter

private val MskSwipeRefreshLayout.recyclerView: RecyclerView get() = getRecyclerView()

/**
 * @param newData 要追加的新数据（不包含 footer）
 * 1. 从 adapter 里读出当前数据，去掉 footer
 * 2. 把新数据追加到末尾
 * 3. 重新 setItems（使用拷贝出来的 list）
 */
fun MskSwipeRefreshLayout.appendData(newData: List<Any>, hasMore: Boolean) {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return

    // 当前列表（包含 footer）
    val oldList = adapter.items.toMutableList()

    // 找到并删除最后一个 LoadMoreItem
    val footerIndex = oldList.indexOfLast { it is LoadMoreItem }
    // The footer's removal is reported before the insert, so the positions agree: with 10 rows and
    // the footer at 10, the new rows insert from 10.
    if (footerIndex != -1) {
        oldList.removeAt(footerIndex)
        adapter.items = oldList
        adapter.notifyItemRemoved(footerIndex)
    }

    // 记录插入起始位置
    val insertStartPos = oldList.size


    oldList.addAll(newData)

    adapter.items = oldList
    // An empty page sends no insert notification, but the load-more state is still updated.
    if (newData.isNotEmpty()) {
        adapter.notifyItemRangeInserted(insertStartPos, newData.size)
    }
    setHasMoreData(hasMore);
    finishLoadMore();
}

fun MskSwipeRefreshLayout.updateItem(position: Int, newItem: Any) {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    val oldList = adapter.items.toMutableList()

    // Positions outside the list, or positions holding a footer, are ignored without error.
    if (position in oldList.indices && oldList[position] !is LoadMoreItem) {
        oldList[position] = newItem
        adapter.items = oldList
        adapter.notifyItemChanged(position)
    }
}

fun MskSwipeRefreshLayout.removeItem(position: Int) {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    val oldList = adapter.items.toMutableList()

    // The same guard as updateItem: only in-range rows that are not footers are removed.
    if (position in oldList.indices && oldList[position] !is LoadMoreItem) {
        oldList.removeAt(position)
        adapter.items = oldList
        adapter.notifyItemRemoved(position)
    }
}

fun MskSwipeRefreshLayout.getDataWithoutFooter(): List<Any> {
    // Returns a new filtered list, and an empty list when the adapter is missing.
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return emptyList()
    return adapter.items
        .filterNot { it is LoadMoreItem }
}

fun MskSwipeRefreshLayout.clearData() {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    // The footer goes too, since the whole list is emptied.
    adapter.items = emptyList()
    adapter.notifyDataSetChanged()
    finishNoMoreData()
}

fun MskSwipeRefreshLayout.replaceData(newData: List<Any>, hasMore: Boolean) {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    // Copies newData into a fresh list, so any old footer is dropped.
    val items: MutableList<Any> = ArrayList()
    items.addAll(newData)
    adapter.items = items
    adapter.notifyDataSetChanged()
    setHasMoreData(hasMore)
    finishRefresh()
}

fun MskSwipeRefreshLayout.updateData(newData: List<Any>, isLoadMore: Boolean, hasMore: Boolean) {
    // isLoadMore chooses between appending a page and replacing everything.
    if(isLoadMore){
        appendData(newData, hasMore);
    }else{
        replaceData(newData, hasMore)
    }

}

fun MskSwipeRefreshLayout.removeLoadFooter() {
    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    val oldList = adapter.items.toMutableList()

    val footerIndex = oldList.indexOfLast { it is LoadMoreItem }
    if (footerIndex != -1) {
        // Removes every footer, not just the last, so a full refresh is sent.
        oldList.removeAll { it is LoadMoreItem }
        adapter.items = oldList
        adapter.notifyDataSetChanged()
    }
}
fun MskSwipeRefreshLayout.showLoadingFooter() {

    val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return
    val oldList = adapter.items.toMutableList()

    // 检查是否已经有一个 LoadMoreItem
    val footerIndex = oldList.indexOfLast { it is LoadMoreItem }
    // An existing footer keeps its position and is swapped for a LOADING one; otherwise one is
    // appended at size - 1.
    if (footerIndex != -1) {
        // 已经存在，更新它的状态
        oldList[footerIndex] = LoadMoreItem(state = LoadMoreState.LOADING)
        adapter.items = oldList
        adapter.notifyItemChanged(footerIndex)
    } else {
        // 不存在，添加一个新的 LoadMoreItem
        oldList.add(LoadMoreItem(state = LoadMoreState.LOADING))
        adapter.items = oldList
        adapter.notifyItemInserted(oldList.size - 1)
    }

}

fun MultiTypeAdapter.registerLoadFooter() {
   // Lets the adapter render LoadMoreItem rows through LoadMoreFooterDelegate.
   this.register(LoadMoreItem::class.java, LoadMoreFooterDelegate())


}
