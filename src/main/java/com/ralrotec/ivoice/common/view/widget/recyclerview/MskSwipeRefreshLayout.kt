/*
 * Wraps a SwipeRefreshLayout and RecyclerView, inflated through a view binding, in one view that
 * runs pull-to-refresh and scroll-driven load-more. One `loading` flag is shared by both paths. A
 * refresh, from the gesture or startRefresh, sets it, and so does a load-more from checkLoadMore.
 * It then blocks further load-more checks until the host calls stopRefreshing, finishLoading,
 * stopAll or finishNoMoreData. The list itself is changed through the imported loadmore functions,
 * which this class only forwards to. Load-more also waits on hasMoreData, which starts false, so
 * the host must call setHasMoreData(true) before any load-more can trigger.
 */
package com.ralrotec.ivoice.common.view.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.ResourceUtils
import app.ui.binding2.SwipeRefreshListBinding as MskSwipeRefreshBinding
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import callback.ClickAction
import loadmore.clearData
import loadmore.getItemsWithoutFooter
import loadmore.registerFooterDelegate
import loadmore.removeFooter
import loadmore.replaceItem
import loadmore.showLoadingFooter
import loadmore.appendData as loadMoreAppendData
import loadmore.removeItem as loadMoreRemoveItem
import loadmore.setData as loadMoreSetData
import loadmore.updateData as loadMoreUpdateData

class MskSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * ViewBinding实例
     */
    private val binding = MskSwipeRefreshBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 多类型适配器
     */
    private var adapter: MultiTypeAdapter? = null

    /**
     * 空白区域点击监听器
     */
    private var emptyAreaClickListener: ClickAction? = null

    /**
     * 是否启用加载更多
     */
    private var loadMoreEnabled = true

    /**
     * 加载更多监听器
     */
    private var loadMoreListener: ClickAction? = null

    /**
     * 加载更多触发的阈值
     */
    private var loadMoreThreshold = 3

    /**
     * RecyclerView的布局管理器
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * 加载状态标识
     */
    private var loading = false

    /**
     * 是否有更多数据
     */
    private var hasMoreData = false

    /**
     * 滚动监听器
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Runs only on downward scrolls, and only when all three load-more gates hold, so an
        // in-flight refresh or load suppresses it.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 向下滚动时检查是否需要加载更多
            if (dy > 0 && loadMoreEnabled && hasMoreData && !loading) {
                checkLoadMore()
            }
        }

        // Rechecks when a scroll settles, which catches fling ends where the last onScrolled call
        // did not reach the threshold.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // 滚动停止时检查是否需要加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled && hasMoreData && !loading) {
                checkLoadMore()
            }
        }
    }

    /**
     * 获取当前的数据列表（排除footer）
     */
    val currentData: List<Any>
        get() = getItemsWithoutFooter()

    /**
     * 下拉刷新是否启用
     */
    private var refreshEnabled = true

    /**
     * 刷新监听器
     */
    private var refreshListener: ClickAction? = null

    /**
     * 触摸事件拦截器
     */
    private val touchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ): Boolean {
            // Reacts to the press itself (ACTION_DOWN), not to a completed tap, so the empty-area
            // listener fires even when the gesture goes on to scroll.
            if (e.action == MotionEvent.ACTION_DOWN) {
                // 点击空白区域的处理
                val view = rv.findChildViewUnder(e.x, e.y)
                if (view == null) {
                    emptyAreaClickListener?.invoke()
                }
            }
            // Always returns false, so the RecyclerView never hands the gesture to onTouchEvent
            // and children and scrolling behave as usual.
            return false
        }

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    /**
     * The listener and flag fields are declared above this block, so they are already initialised
     * when initViews reads them; moving this block higher would make them null here.
     */
    init {
        initViews()
    }

    /**
     * 获取RecyclerView实例
     */
    fun getRecyclerView(): RecyclerView {
        return binding.rv
    }

    /**
     * Renames the JVM getter, which would otherwise clash with the getRecyclerView() function of
     * the same signature.
     */
    @get:JvmName("recyclerViewValue")
    val recyclerView: RecyclerView get() = getRecyclerView()

    /**
     * 完成加载更多
     */
    fun finishLoadMore() {
        finishLoading()
    }

    /**
     * 完成加载更多操作
     */
    fun finishLoading() {
        // Clears the shared flag first, so a scroll after this can trigger the next page.
        loading = false
        removeFooter()
    }

    /**
     * 结束刷新
     */
    fun finishRefresh() {
        stopRefreshing()
    }

    fun setItem(index: Int, newItem: Any) {
        replaceItem(index, newItem)
    }

    /**
     * 获取内部SwipeRefreshLayout实例
     */
    fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return binding.innerSwipeRefreshLayout
    }

    /** The inner layout's spinner; setting it, as SwipeRefreshLayout's own, calls no listener. */
    var isRefreshing: Boolean
        get() = binding.innerSwipeRefreshLayout.isRefreshing
        set(value) { binding.innerSwipeRefreshLayout.isRefreshing = value }

    /**
     * 添加ItemDecoration
     * @param decoration 要添加的ItemDecoration
     */
    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        binding.rv.addItemDecoration(decoration)
    }

    /**
     * 手动触发刷新
     */
    fun startRefresh() {
        // Unlike the gesture path, this does not call removeFooter before invoking the listener.
        // It also sets loading, so load-more stays blocked until the refresh is stopped.
        if (refreshEnabled) {
            binding.innerSwipeRefreshLayout.isRefreshing = true
            loading = true
            refreshListener?.invoke()
        }
    }

    /**
     * 手动触发检查是否需要加载更多
     */
    fun checkLoadMore() {
        // Uses the stored layoutManager, not the RecyclerView's, and acts only for
        // LinearLayoutManager and subclasses such as GridLayoutManager. With 20 items and
        // threshold 3 it fires once the last visible position is at least 16. An empty list gives
        // NO_POSITION (-1), which passes the test (-1 >= -4) and so requests a page. The method
        // itself does not check loading or hasMoreData, so a direct call can fire while a load is
        // running.
        if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = layoutManager as LinearLayoutManager

            // 获取总项目数
            val totalItemCount = linearLayoutManager.itemCount

            // 获取最后一个可见的项目位置
            val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

            // 如果最后可见项目加上阈值大于等于总数减1，则触发加载更多
            if (lastVisibleItem >= totalItemCount - loadMoreThreshold - 1) {
                // Sets loading before showing the footer and calling the listener, so scroll
                // events raised by the footer insert cannot start a second load.
                loading = true
                showLoadingFooter()
                loadMoreListener?.invoke()
            }
        }
    }

    /**
     * 延迟检查是否需要加载更多
     */
    fun postCheckLoadMore() {
        // Deferred to after the next layout pass, so positions reflect newly set data. The gates
        // are read again when it runs, because state may change in between.
        binding.rv.post {
            if (loadMoreEnabled && hasMoreData && !loading) {
                checkLoadMore()
            }
        }
    }

    /**
     * 通知数据集发生变化
     */
    fun notifyDataSetChanged() {
        clearData()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The scroll listener exists only while attached. The touch listener is removed before it
        // is added because initViews already registered it, and this keeps it from being
        // registered twice across attach cycles.
        binding.rv.addOnScrollListener(scrollListener)
        binding.rv.removeOnItemTouchListener(touchListener)
        binding.rv.addOnItemTouchListener(touchListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.rv.removeOnScrollListener(scrollListener)
        binding.rv.removeOnItemTouchListener(touchListener)
    }

    /**
     * 设置数据
     * @param newData 新数据
     */
    fun setData(newData: List<Any>, scrollToTop: Boolean) {
        loadMoreSetData(newData, scrollToTop)
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 设置SwipeRefreshLayout
        binding.innerSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.color_msk_main))
        // Dropping the footer before the listener runs keeps a stale load-more row from showing
        // during the reload.
        binding.innerSwipeRefreshLayout.setOnRefreshListener {
            if (refreshEnabled) {
                loading = true
                removeFooter()
                refreshListener?.invoke()
            }
        }

        // 默认使用LinearLayoutManager
        if (layoutManager == null) {
            // Always taken at construction, since the field is still null here. Replacing the
            // manager later must go through setLayoutManager.
            layoutManager = LinearLayoutManager(context)
            binding.rv.layoutManager = layoutManager
        }

        // 添加触摸事件监听
        binding.rv.addOnItemTouchListener(touchListener)
    }

    /**
     * 设置MultiTypeAdapter
     */
    fun setAdapter(adapter: MultiTypeAdapter) {
        // Read only at this moment, so setLoadMoreEnabled(false) must be called before setAdapter
        // to keep the footer delegate off. Disabling later does not unregister it.
        if (loadMoreEnabled) {
            adapter.registerFooterDelegate()
        }
        this.adapter = adapter
        binding.rv.adapter = adapter
    }

    /**
     * 更新RecyclerView是否有固定大小
     */
    fun setHasFixedSize(hasFixedSize: Boolean) {
        binding.rv.setHasFixedSize(hasFixedSize)
    }

    /**
     * 设置是否有更多数据
     */
    fun setHasMoreData(hasMoreData: Boolean) {
        this.hasMoreData = hasMoreData
    }

    /**
     * 设置LayoutManager
     */
    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        // Stores the manager as well as applying it, because checkLoadMore reads this field.
        // Setting the manager on getRecyclerView() directly leaves checkLoadMore using the old
        // one.
        this.layoutManager = layoutManager
        binding.rv.layoutManager = layoutManager
    }

    /**
     * 设置是否启用加载更多
     */
    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        // Only gates future checks; it does not remove a footer that is already shown.
        this.loadMoreEnabled = loadMoreEnabled
    }

    /**
     * 设置加载更多触发的阈值
     */
    fun setLoadMoreThreshold(loadMoreThreshold: Int) {
        this.loadMoreThreshold = loadMoreThreshold
    }

    /**
     * 设置MultiTypeAdapter
     */
    fun setMultiTypeAdapter(adapter: MultiTypeAdapter) {
        setAdapter(adapter)
    }

    /**
     * 设置空白区域点击监听器
     */
    fun setOnEmptyAreaClickListener(listener: ClickAction) {
        emptyAreaClickListener = listener
    }

    /**
     * 设置加载更多监听器
     */
    fun setOnLoadMoreListener(listener: ClickAction) {
        loadMoreListener = listener
    }

    /**
     * 设置刷新监听器
     */
    fun setOnRefreshListener(listener: ClickAction) {
        refreshListener = listener
    }

    /**
     * 设置刷新指示器颜色
     */
    fun setRefreshColors(vararg colors: Int) {
        binding.innerSwipeRefreshLayout.setColorSchemeColors(*colors)
    }

    /**
     * 设置RecyclerView是否启用嵌套滚动
     */
    fun setRvNestedScrollingEnabled(enabled: Boolean) {
        binding.rv.isNestedScrollingEnabled = enabled
    }

    /**
     * 移除指定位置的项目
     */
    fun removeItem(position: Int) {
        loadMoreRemoveItem(position)
    }

    /**
     * 停止所有可能的加载和刷新状态
     */
    fun stopAll() {
        stopRefreshing()
        finishLoading()
    }

    /**
     * 结束刷新并清除加载状态
     */
    fun stopRefreshing() {
        // Clears the shared loading flag too, so this also releases a blocked load-more, but it
        // leaves any footer in place.
        binding.innerSwipeRefreshLayout.isRefreshing = false
        loading = false
    }

    /**
     * 替换全部数据
     */
    fun updateData(
        newData: List<Any>,
        autoScrollToBottom: Boolean,
        keepLoadMoreState: Boolean
    ) {
        loadMoreUpdateData(newData, autoScrollToBottom, keepLoadMoreState)
    }

    /**
     * 追加数据
     */
    fun appendData(newData: List<Any>, scrollToFirstPos: Boolean) {
        loadMoreAppendData(newData, scrollToFirstPos)
    }

    /**
     * 启用/禁用下拉刷新
     */
    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
        // Disables the pull gesture on the inner layout, and the flag also makes startRefresh and
        // showRefreshing do nothing.
        binding.innerSwipeRefreshLayout.isEnabled = enabled
    }

    /**
     * 合并setOnRefreshListener和setOnLoadMoreListener
     */
    fun setListeners(onRefresh: ClickAction, onLoadMore: ClickAction) {
        setOnRefreshListener(onRefresh)
        setOnLoadMoreListener(onLoadMore)
    }

    /**
     * 显示加载中状态
     */
    fun showRefreshing() {
        // Shows only the spinner. Unlike startRefresh, it neither sets loading nor calls the
        // refresh listener.
        if (refreshEnabled) {
            binding.innerSwipeRefreshLayout.isRefreshing = true
        }
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        binding.rv.scrollToPosition(0)
    }

    /**
     * 平滑滚动到顶部
     */
    fun smoothScrollToTop() {
        binding.rv.smoothScrollToPosition(0)
    }

    /**
     * 结束所有状态并标记没有更多数据
     */
    fun finishNoMoreData() {
        // hasMoreData is cleared after the stop, so neither scroll callbacks nor postCheckLoadMore
        // will fire load-more again until setHasMoreData(true).
        stopAll()
        hasMoreData = false
    }
}
