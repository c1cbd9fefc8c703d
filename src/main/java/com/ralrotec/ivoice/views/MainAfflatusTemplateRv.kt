/*
 * Shows one tab's templates in a two-column grid, mixing cards, skeleton, empty, load-more and
 * no-more rows in a single MultiTypeAdapter list. Data arrives through AfflatusTemplateManager:
 * onPositionChanged reads the tab's cached local data, builds a list and hands it to submitData,
 * which either replaces everything or strips the footer and appends. Scrolling down near the end
 * sets isLoading, shows a LOADING footer and asks onLoadMoreListener for the next page;
 * finishLoading later clears the flag and the footer. The view's tag must hold the tab id as a
 * Long, and login/logout callbacks, EventBus and the manager listener are added on attach and
 * removed on detach.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.event.AfflatusTemplateEvent
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState
import com.ralrotec.ivoice.fragment.itemsdelegate.AfflatusTemplateDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.EmptyItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.SkeletonDelegate
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.AfflatusTemplateTrackerHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.utils.PositionListener
import density.DensityUtils
import loadmore.LoadMoreFooter
import loadmore.registerFooterDelegate
import nomore.NoMoreFooter
import nomore.NoMoreFooterDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.ResourceUtils
import skeleton.SkeletonBean

class MainAfflatusTemplateRv @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChildRecyclerView(context, attrs, defStyleAttr), PositionListener {

    private val adapterLazy = lazy { MultiTypeAdapter() }
    /**
     * Gate for scroll-triggered paging; onPositionChanged sets it to false once the cached data
     * reports the last page.
     */
    var isLoadMoreEnabled: Boolean = false
    /**
     * True from the moment checkLoadMoreTrigger fires until finishLoading runs, so the scroll
     * listener cannot request the same page again meanwhile.
     */
    var isLoading: Boolean = false
    var hasMoreData: Boolean = false

    // 数据源
    var tabBean: AfflatusTabBean? = null
    var listener: AfflatusTemplateClickListener? = null
    /**
     * Called with (isRefresh, tabId): true asks for a reload from the start, false for the next
     * page; requestRefresh, checkLoadMoreTrigger and the collect event all go through it.
     */
    var onLoadMoreListener: ((Boolean, Long) -> Unit)? = null
    /**
     * TAB switches the click event to the tab-list id and title and adds the tab id as pageId; the
     * value is also passed on with exposure reports.
     */
    var exposureScene: AfflatusTemplateTrackerHelper.ExposureScene = AfflatusTemplateTrackerHelper.ExposureScene.HOME

    var changeLogin = false
    /**
     * The same lambda instance is added for both login and logout, so the removals in
     * onDetachedFromWindow match the registered references.
     */
    val onLoginCallback: () -> Unit = { requestRefresh() }

    fun getItems(): List<Any> = getTemplateAdapter().items

    /**
     * Built on first use in init, which runs after itemListener is initialized; moving init above
     * itemListener would hand the delegate a null listener.
     */
    private val itemDelegateLazy = lazy { AfflatusTemplateDelegate(itemListener) }

    private fun getTemplateAdapter(): MultiTypeAdapter = adapterLazy.value

    private fun getItemDelegate(): AfflatusTemplateDelegate = itemDelegateLazy.value

    private fun isLoadingItem(item: Any?): Boolean = item is LoadMoreFooter
    /**
     * Resets the in-flight flag and drops any LoadMoreFooter rows, whether the page succeeded or
     * produced nothing.
     */
    fun finishLoading() {
        isLoading = false
        removeLoadingFooter()
    }
    /**
     * Works on a copy so the adapter's list stays untouched until reassigned; an existing footer
     * is replaced in place (notifyItemChanged), otherwise one is appended, e.g. 10 rows gives a
     * footer at index 10 and notifyItemInserted(10).
     */
    fun showLoadingFooter() {
        val itemsList = getTemplateAdapter().items.toMutableList()
        val lastFooterIndex = itemsList.indexOfLast { it is LoadMoreFooter }

        if (lastFooterIndex != -1) {
            itemsList[lastFooterIndex] = LoadMoreFooter(LoadMoreState.LOADING)
            getTemplateAdapter().items = itemsList
            getTemplateAdapter().notifyItemChanged(lastFooterIndex)
        } else {
            itemsList.add(LoadMoreFooter(LoadMoreState.LOADING))
            getTemplateAdapter().items = itemsList
            getTemplateAdapter().notifyItemInserted(itemsList.size - 1)
        }
    }
    /**
     * Removes every LoadMoreFooter, not just the last, so a full notifyDataSetChanged is used;
     * with no footer present nothing is notified.
     */
    fun removeLoadingFooter() {
        val oldList = getTemplateAdapter().items.toMutableList()
        val last = oldList.indexOfLast { it is LoadMoreFooter }
        if (last != -1) {
            oldList.removeAll { isLoadingItem(it) }
            getTemplateAdapter().items = oldList
            getTemplateAdapter().notifyDataSetChanged()
        }
    }
    /**
     * The whole list is swapped, so any old footer disappears with it; isLoading is left as is,
     * and onPositionChanged calls finishLoading afterwards.
     */
    fun replaceData(newData: List<Any>, hasMore: Boolean) {
        val finalData = ArrayList(newData)
        getTemplateAdapter().items = finalData
        getTemplateAdapter().notifyDataSetChanged()
        hasMoreData = hasMore
    }
    /**
     * Removing the footer first makes the new rows start where it stood: 10 cards plus footer
     * gives removal at 10, startPos 10, and 4 new rows inserted at 10 to 13.
     */
    fun appendData(newData: List<Any>, hasMore: Boolean) {
        // 获取旧数据副本（只拷贝一次）
        val oldList = getTemplateAdapter().items.toMutableList()
        // 移除旧 FooterView
        val lastFooterIndex = oldList.indexOfLast { it is LoadMoreFooter }
        if (lastFooterIndex != -1) {
            oldList.removeAt(lastFooterIndex)
            getTemplateAdapter().items = oldList // 更新 Adapter
            getTemplateAdapter().notifyItemRemoved(lastFooterIndex)
        }

        // 记录起始位置
        val startPos = oldList.size

        // 合成新数据（追加新数据）
        val finalData = oldList.apply {
            // apply mutates oldList itself, the same object already given to the adapter at the
            // earlier assignment, so finalData is that list and not a copy.
            addAll(newData)
        }

        // 直接更新 Adapter 数据源
        getTemplateAdapter().items = finalData

        // 直接 insert 新数据范围
        if (newData.isNotEmpty()) {
            // An empty page inserts nothing; only the footer removal above is notified.
            getTemplateAdapter().notifyItemRangeInserted(startPos, newData.size)
        }
        // 更新状态
        hasMoreData = hasMore
        // Resets isLoading; the footer is already gone, so finishLoading finds nothing left to
        // remove.
        refreshState()
    }
    private fun refreshState() {
        finishLoading()
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this branch is taken here. With 20 items
     * and threshold 3 the trigger fires once the last visible position is 16 or more; it requires
     * the tag to be a Long tab id.
     */
    fun checkLoadMoreTrigger() {
        val lm = layoutManager

        if (lm is LinearLayoutManager) {
            val total = lm.itemCount
            val last = lm.findLastVisibleItemPosition()

            if (last >= total - loadMoreThreshold - 1) {
                isLoading = true
                showLoadingFooter() // 添加 loading item
                onLoadMoreListener?.invoke(false, this.tag as Long)
            }
        }
    }

    /**
     * Number of rows before the end at which the next page is requested.
     */
    var loadMoreThreshold = 3
    private val itemListener = object : AfflatusTemplateListener {
        // Forwards the click to the outer listener, then logs it; a blank typeName and
        // non-positive tab or template ids are sent as null rather than as empty or zero values.
        override fun onTemplateClick(
            layout: AfflatusTemplateItemLayout,
            item: AfflatusTemplateModel,
            position: Int,
        ) {
            listener?.clickAfflatusTemplate(tabBean, layout, item, position)
            val isTabScene = exposureScene == AfflatusTemplateTrackerHelper.ExposureScene.TAB
            val typeName = tabBean?.typeName?.trim()?.takeIf { it.isNotEmpty() }
            val tabId = tabBean?.id?.takeIf { it > 0L }?.toString()
            val templateId = item.id.takeIf { it > 0L }?.toString()
            EventTracker.onAppClick(
                exclusiveId = if (isTabScene) "AC2026012114" else "AC2025111008",
                title = if (isTabScene) "\u7075\u611f\u6a21\u677f\u5217\u8868\u9875" else "\u63a8\u8350\u9875",
                elementName = "\u7075\u611f\u6a21\u677f",
                elementContent = item.templateName,
                pageType = typeName,
                pageId = if (isTabScene) tabId else null,
                businessId = templateId,
            )
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only downward scrolls can trigger paging, and only while paging is enabled, more
            // data exists and no request is in flight.
            if (dy > 0 && isLoadMoreEnabled && hasMoreData && !isLoading) {
                checkLoadMoreTrigger()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Exposure is reported once the list settles, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposure()
            }
        }
    }

    init {
        // With no animator, the item change/insert notifications above update rows immediately.
        itemAnimator = null
        setPadding(DensityUtils.dpToPx(10f), 0, DensityUtils.dpToPx(10f), 0)
        // 注册适配器
        getTemplateAdapter().register(AfflatusTemplateModel::class.java, getItemDelegate())
        getTemplateAdapter().register(NoMoreFooter::class.java, NoMoreFooterDelegate())
        getTemplateAdapter().register(SkeletonBean::class.java, SkeletonDelegate())
        getTemplateAdapter().register(EmptyData::class.java, EmptyItemDelegate())

        // 注册 footer delegate
        getTemplateAdapter().registerFooterDelegate()
        adapter = getTemplateAdapter()
        // 滚动监听
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)

        val layoutManager = GridLayoutManager(context, 2)
        // Load-more and no-more footers span both columns; every other row, including EmptyData
        // and skeletons, takes one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position outside the list gives null and falls back to span 1.
                val item = getTemplateAdapter().items.getOrNull(position)
                return when (item) {
                    is LoadMoreFooter, is NoMoreFooter -> 2

                    else -> 1
                }
            }
        }
        this.layoutManager = layoutManager
    }

    /**
     * Used on login and logout to reload the tab from the start; without a tabBean nothing is
     * requested.
     */
    private fun requestRefresh() {
        val tabBean = tabBean ?: return
        onLoadMoreListener?.invoke(true, tabBean.id)
    }

    fun submitData(newData: List<Any>, refresh: Boolean, hasMore: Boolean) {
        if (refresh) {
            replaceData(newData, hasMore)
        } else {
            appendData(newData, hasMore)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)
        MSKUserSession.addLoginCallback(onLoginCallback)
        MSKUserSession.addLogoutCallback(onLoginCallback)
        CommonUtils.registerEventBus(this)
        AfflatusTemplateManager.addListener(this)
        // Syncs with data cached while detached; runCatching also absorbs the cast failure when
        // the tag is not a Long.
        runCatching {
            onPositionChanged(this.tag as Long)
        }
    }
    override fun onDetachedFromWindow() {
        removeOnScrollListener(scrollListener)
        MSKUserSession.removeLoginCallback(onLoginCallback)
        MSKUserSession.removeLogoutCallback(onLoginCallback)
        CommonUtils.unregisterEventBus(this)
        super.onDetachedFromWindow()
        AfflatusTemplateManager.removeListener(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectAfflatusTemplateEvent(event: AfflatusTemplateEvent) {
        // Only the collect tab reacts; it rebuilds the whole list from locally stored template ids
        // instead of waiting for a server response.
        tabBean?.let { tab ->
            if (tab.id == ServiceConfig.afflatusCollectTabId) {
                val localData = AfflatusTemplateManager.getLocalData(ServiceConfig.afflatusCollectTabId)
                val items = arrayListOf<Any>()
                val itemsModels = AfflatusTemplateLocalData.toModels(localData.getAllTemplateIds()) ?: emptyList()
                items.addAll(itemsModels)
                if (itemsModels.isEmpty()) {
                    if (!items.any { it is EmptyData }) {
                        items.add(
                            EmptyData(
                                ResourceUtils.getString(R.string.text_empty_afflatus_collect),
                            ),
                        )
                    }
                }else {
                    if (localData.lastPage) {
                        if (!items.any { it is NoMoreFooter }) {
                            items.add(NoMoreFooter())
                        }
                    }
                }
                // Replaces the list, and when the cached data is not the last page it also
                // requests the next page.
                submitData(items, true, !localData.lastPage)
                if (!localData.lastPage) {
                    onLoadMoreListener?.invoke(false, ServiceConfig.afflatusCollectTabId)
                }
            }
        }
    }

    override fun onPositionChanged(tabId: Long) {
        // Ignores updates for other tabs; the comparison uses equals, so the tag must be a Long
        // holding the same id.
        if (this.tag != tabId) return

        val localData = AfflatusTemplateManager.getLocalData(tabId)
        // Before the tab's first load has finished, the current rows (such as skeletons) are kept.
        if (!localData.loadedOnce) return

        // 第一次加载或刷新
        val templateIds = if (localData.refresh || !getItems().any { it is AfflatusTemplateModel }) {
            // 刷新或 Adapter 空，全量替换
            localData.getAllTemplateIds()
        } else {
            // 加载更多，增量更新
            localData.getWaitHandlerTemplateIds()
        }
        // An incremental update with no new ids only refreshes the paging flags and hides the
        // loading footer.
        if (!localData.refresh && getItems().any { it is AfflatusTemplateModel } && templateIds.isEmpty()) {
            // 没有新增数据也不刷新就直接移除footer item
            hasMoreData = !localData.lastPage
            isLoadMoreEnabled = !localData.lastPage
            finishLoading() // 关键：隐藏 footer
            return
        }
        val itemsModels = AfflatusTemplateLocalData.toModels(templateIds)

        // 构建 finalList
        val finalList: MutableList<Any> = ArrayList(itemsModels)
        // 添加 EmptyData 或 NoMoreFooter
        if (localData.refresh || !getItems().any { it is AfflatusTemplateModel }) {
            if (itemsModels.isEmpty()) {
                if (!finalList.any { it is EmptyData }) {
                    val emptyData = EmptyData(
                        if (ServiceConfig.afflatusCollectTabId == tag as Long)
                            ResourceUtils.getString(R.string.text_empty_afflatus_collect)
                        else
                            ResourceUtils.getString(R.string.text_empty_afflatus_template)
                    )
                    finalList.add(emptyData)
                }
            } else if (localData.lastPage) {
                if (!finalList.any { it is NoMoreFooter }) {
                    finalList.add(NoMoreFooter())
                }
            }
        } else {
            // On an append, NoMoreFooter goes after the new rows when this was the last page.
            if (localData.lastPage && (!finalList.any { it is NoMoreFooter })) {
                finalList.add(NoMoreFooter())
            }
        }
        // getItems is unchanged since the earlier checks, so this refresh flag matches the choice
        // of templateIds.
        submitData(finalList, localData.refresh || !getItems().any { it is AfflatusTemplateModel }, !localData.lastPage)
        // Pending ids are cleared and written back so the next call does not append them again.
        localData.getWaitHandlerTemplateIds().clear()
        AfflatusTemplateManager.putLocalData(tag as Long, localData)
        // 更新状态
        hasMoreData = !localData.lastPage
        isLoadMoreEnabled = !localData.lastPage
        finishLoading()
    }
    /**
     * Collects template rows between the first and last visible positions that are more than 80%
     * visible; an empty list reports -1 and returns early.
     */
    fun reportExposure() {
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        val startIndex = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val endIndex = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        if (startIndex < 0 || endIndex < 0) {
            return
        }
        val items = getItems().toMutableList()
        val exposureList = mutableListOf<AfflatusTemplateModel>()

        for (i in startIndex until items.size) {
            if (i > endIndex) {
                break
            }
            val itemView = layoutManager?.findViewByPosition(i) ?: continue
            val templateItem = getItems()[i] as? AfflatusTemplateModel ?: continue
            if (CommonUtils.getVerticalVisibleRatio(itemView) > 0.8f) {
                exposureList.add(templateItem)
            }
        }
        // Called even when nothing qualified; without a tabBean the id 0 and an empty type name
        // are sent.
        AfflatusTemplateTrackerHelper.trackExposure(
            tabBean?.id ?: 0L,
            tabBean?.typeName ?: "",
            exposureList,
            exposureScene,
        )
    }
}
