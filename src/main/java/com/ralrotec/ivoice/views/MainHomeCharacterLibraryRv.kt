/*
 * Shows one category's character library as a two-column grid that pages in data from
 * CacheManager, adds a loading footer while more is fetched and reports clicks and exposures. The
 * view's tag is the page key: onDurationChanged, checkLoadMoreTrigger and the placeholder retry
 * all read it or pass it on. A page change flows in through onDurationChanged, which picks refresh
 * or append and goes through applyData to replaceData or appendData. Each of those then clears the
 * loading state. Scrolling drives both the load-more check and a deferred exposure scan. Exposure
 * scans run only while they are switched on through setExposureScanActive.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.utils.CacheManager
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.DurationListener
import com.ralrotec.ivoice.utils.HomeCharacterLibraryCacheData
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.fragment.itemsdelegate.PlaceholderDelegate
import app.TimbreFeatureFacade
import jalrotra.CharacterFavoriteStateChangedEventBus
import decoration.SpaceItemDecoration
import density.DensityUtils
import timbre.dialog.TimbreItemAdapter
import com.drakeet.multitype.MultiTypeAdapter
import footer.NoMoreDataDelegate
import footer.NoMoreDataItem
import loadmore.LoadMoreFooter
import loadmore.registerFooterDelegate
import multitype.register
import skeleton.SkeletonBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainHomeCharacterLibraryRv @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChildRecyclerView(context, attrs, defStyle), DurationListener {

    /**
     * Setting a non-null category registers the character delegate. registerCharacterDelegate runs
     * only once, so a later category change does not reach the delegate that is already
     * registered.
     */
    var category: TimbreCategoryModel? = null
        set(value) {
            field = value
            if (value != null) {
                registerCharacterDelegate()
            }
        }

    /**
     * Called with reset=false and the tag when the list nears its end. Called with reset=true and
     * the placeholder's page index when the placeholder delegate calls back.
     */
    var onLoadMoreListener: ((reset: Boolean, key: Long) -> Unit)? = null
    /**
     * The number of extra rows before the end at which a load is started early.
     */
    private val preloadOffset = 3

    var isLoadMoreEnabled = false
    var isLoading = false
    var hasMoreData: Boolean = false
    /**
     * Set only after a character data manager was found, so a failed attempt can be retried on
     * attach.
     */
    private var delegateRegistered: Boolean = false

    companion object

    /**
     * Supplies the set of exposure keys already reported. The set is changed in place to drop
     * repeats, and a null result skips the scan.
     */
    var exposureKeysProvider: (() -> MutableSet<String>?)? = null
    private var exposureScanActive = false

    private val exposureScanRunnable = Runnable {
        performExposureScan()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A load is only checked when scrolling down, but every scroll schedules an exposure
            // scan.
            if (dy > 0) {
                if (isLoadMoreEnabled && hasMoreData && !isLoading) {
                    checkLoadMoreTrigger()
                }
            }
            scheduleExposureScan()
        }
    }

    private val multiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    init {
        // With no item animator, the changes made by notifyDataSetChanged and by the footer swaps
        // show at once.
        itemAnimator = null
        val edgeMargin = DensityUtils.dp2px(10f)
        setPadding(edgeMargin, 0, edgeMargin, 0)
        addItemDecoration(SpaceItemDecoration(2, edgeMargin, edgeMargin))

        // 注册 Item 委托
        multiTypeAdapter.register(NoMoreDataItem::class.java, NoMoreDataDelegate())
        multiTypeAdapter.register(SkeletonBean::class.java, TimbreItemAdapter())

        // Placeholder rows give their page index back through onLoadMoreListener as a reset
        // request.
        multiTypeAdapter.register(
            HomeCharacterLibraryPagePlaceholder::class.java,
            PlaceholderDelegate { pageIndex ->
                onLoadMoreListener?.invoke(true, pageIndex as Long)
            }
        )
        registerFooterDelegate(multiTypeAdapter)

        this.adapter = multiTypeAdapter

        // Removing before adding keeps the listener single, because onAttachedToWindow adds it
        // again.
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)

        val layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Footer, no-more and placeholder rows span both columns. Any other item, or a
                // position outside the list, takes one column.
                override fun getSpanSize(position: Int): Int {
                    // 加载更多、没有更多数据和占位项独占一行
                    val item = multiTypeAdapter.items.getOrNull(position)
                    return when (item) {
                        is LoadMoreFooter,
                        is NoMoreDataItem,
                        is HomeCharacterLibraryPagePlaceholder -> 2
                        else -> 1
                    }
                }
            }
        }
        this.layoutManager = layoutManager
    }

    /**
     * 注册角色项代理：item 主体点击进详情页，收藏按钮点击切换收藏状态
     */
    fun registerCharacterDelegate() {
        if (delegateRegistered) return
        // If no manager is available yet, this returns without setting the flag, so the next
        // attach tries again.
        val manager = getCharacterDataManager() ?: return
        delegateRegistered = true
        val delegate = CharacterCategoryItemDelegate(
            category = category,
            showType = TimbreShowTypeEnum.ACTIVITY,
            onCharacterClicked = { position, tagName, character, source ->
                onCharacterClicked(position, tagName, character, source)
            },
            onCharacterFavoriteClicked = { character ->
                toggleFavorite(manager, character)
            }
        )
        multiTypeAdapter.register(CharacterModel::class.java, delegate)
    }

    /**
     * 获取角色数据管理器
     */
    private fun getCharacterDataManager(): ICharacterDataManager? {
        // Returns null when the timbre view model does not implement ICharacterDataManager.
        return TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)
        registerCharacterDelegate()
        CommonUtils.registerEventBus(this)
        CacheManager.addListener(this)
        // Replays the current page state for this tag on attach. A null or non-Long tag makes the
        // cast throw, and that is swallowed.
        try {
            onDurationChanged(tag as Long)
        } catch (_: Throwable) {
            // tag 不是 Long 时忽略
        }
        postLoadMoreCheck()
        if (exposureScanActive) {
            scheduleExposureScan()
        }
    }

    /**
     * Undoes the registrations made in onAttachedToWindow and cancels any pending exposure scan.
     */
    override fun onDetachedFromWindow() {
        CommonUtils.unregisterEventBus(this)
        removeCallbacks(exposureScanRunnable)
        removeOnScrollListener(scrollListener)
        CacheManager.removeListener(this)
        super.onDetachedFromWindow()
    }

    fun setExposureScanActive(active: Boolean) {
        // Cancels a pending scan before turning off, so a queued runnable does not fire
        // afterwards.
        if (!active) {
            removeCallbacks(exposureScanRunnable)
        }
        exposureScanActive = active
        if (active) {
            scheduleExposureScan()
        }
    }

    /**
     * Posting defers the check until after layout, so the last visible position matches the new
     * items.
     */
    fun postLoadMoreCheck() {
        if (isLoadMoreEnabled && hasMoreData && !isLoading) {
            post {
                checkLoadMoreTrigger()
            }
        }
    }

    fun scheduleExposureScan() {
        if (!exposureScanActive) {
            return
        }
        // The helper receives this view and the runnable. How it times the scan is left to the
        // helper.
        com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper.scheduleScan(this, exposureScanRunnable)
    }

    fun checkLoadMoreTrigger() {
        val manager = layoutManager ?: return
        val itemCount = manager.itemCount
        val lastVisible = when (manager) {
            is GridLayoutManager -> {
                manager.findLastVisibleItemPosition()
            }

            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            else -> return
        }
        // With 20 items and preloadOffset 3, any last visible position of 16 or more triggers a
        // load.
        if (lastVisible >= itemCount - preloadOffset - 1) {
            val tag = this.tag as? Long ?: return
            onLoadMoreListener?.invoke(false, tag)
            // The footer is shown only if the listener left the cached page marked as loading.
            // Otherwise isLoading stays false and a later scroll can trigger again.
            if (!CacheManager.getPage(tag).isLoading) {
                return
            }
            isLoading = true
            showLoadMoreFooter()
        }
    }

    /**
     * Works on a copy and updates every matching CharacterModel. The adapter is replaced and
     * refreshed only if some entry's favorite flag actually differed.
     */
    fun updateFavoriteState(characterId: Long, isFavorite: Boolean) {
        val data = ArrayList(getItems())
        var changed = false
        data.forEachIndexed { index, item ->
            if (item is CharacterModel && item.id == characterId) {
                if (item.isFavorite != isFavorite) {
                    data[index] = item.copy(isFavorite = isFavorite)
                    changed = true
                }
            }
        }
        if (!changed) {
            return
        }
        multiTypeAdapter.items = data
        multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Full replacement: hasMoreData is updated and an exposure scan is scheduled for the new
     * contents.
     */
    fun replaceData(data: List<Any>, hasMore: Boolean) {
        multiTypeAdapter.items = data.toMutableList()
        multiTypeAdapter.notifyDataSetChanged()
        hasMoreData = hasMore
        scheduleExposureScan()
    }

    fun appendData(data: List<Any>, hasMore: Boolean) {

        // 先移除 LoadMoreFooter
        val items = multiTypeAdapter.items.toMutableList()
        // The last LoadMoreFooter is removed first, so the new data lands where the footer was.
        val loadMoreFooterIndex = items.indexOfLast { it is LoadMoreFooter }
        if (loadMoreFooterIndex != -1) {
            items.removeAt(loadMoreFooterIndex)
            multiTypeAdapter.items = items
            multiTypeAdapter.notifyItemRemoved(loadMoreFooterIndex)
        }

        // The position is taken after the footer is removed: with 10 rows plus a footer, new items
        // insert from index 10.
        val insertPosition = items.size
        items.addAll(data)
        multiTypeAdapter.items = items
        if (data.isNotEmpty()) {
            multiTypeAdapter.notifyItemRangeInserted(insertPosition, data.size)
        }
        hasMoreData = hasMore
        // Appending always ends by clearing isLoading and removing any footer that is left.
        onDataAppended()
    }

    fun onDataAppended() {
        resetLoadingState()
    }

    override fun onDurationChanged(duration: Long) {
        // Only the page whose key equals this view's tag is applied. Listener calls for other keys
        // are ignored.
        if (this.tag != duration) {
            return
        }
        val page = CacheManager.getPage(duration)
        if (!page.hasLoadedOnce) {
            return
        }
        // A first page that failed and never succeeded replaces the list with one failure
        // placeholder and stops load-more.
        if (page.isFirstPageFailed && !page.hasFirstPageLoadedSuccess) {
            val errorPlaceholders = listOf<Any>(
                HomeCharacterLibraryPagePlaceholder(
                    type = HomeCharacterLibraryPagePlaceholder.Type.LOAD_FAILED,
                    pageIndex = duration
                )
            )
            applyData(errorPlaceholders, isRefresh = true, hasMore = false)
            hasMoreData = false
            isLoadMoreEnabled = false
            resetLoadingState()
            return
        }
        val existingItems = getItems()
        val hasCharacters = existingItems.any { it is CharacterModel }
        // A list with no CharacterModel yet, such as skeletons or a placeholder, is treated as a
        // refresh even if the page is not one.
        val isRefresh = page.isRefresh || !hasCharacters
        // A refresh shows the page's whole id list. An append takes only the ids still waiting to
        // be handled.
        val idList = if (isRefresh) page.characterIdList else page.waitHandlerCharacterIdList
        // An empty append changes no rows and only updates the paging flags.
        if (!isRefresh && idList.isEmpty()) {
            hasMoreData = !page.isLastPage
            isLoadMoreEnabled = !page.isLastPage
            resetLoadingState()
            return
        }
        val validIds = HomeCharacterLibraryCacheData.filterValidIds(idList)
        val payload: MutableList<Any> = ArrayList(validIds)
        // The first matching branch wins, so an empty refreshed last page gets the empty
        // placeholder but no NoMoreDataItem.
        when {
            isRefresh && validIds.isEmpty() -> {
                // 刷新且无数据时显示空状态占位
                payload.add(
                    HomeCharacterLibraryPagePlaceholder(
                        type = HomeCharacterLibraryPagePlaceholder.Type.EMPTY,
                        pageIndex = duration
                    )
                )
            }
            page.isLastPage -> {
                // 最后一页时追加“没有更多数据”尾部项
                if (payload.none { it is NoMoreDataItem }) {
                    payload.add(NoMoreDataItem())
                }
            }
        }
        applyData(payload, isRefresh = isRefresh, hasMore = !page.isLastPage)
        // The waiting ids are cleared and the page is stored again after they are applied, so the
        // same ids are not appended twice.
        page.waitHandlerCharacterIdList.clear()
        CacheManager.putPage(duration, page)
        hasMoreData = !page.isLastPage
        isLoadMoreEnabled = !page.isLastPage
        resetLoadingState()
        // Checks straight away whether the list is still short enough to need the next page.
        postLoadMoreCheck()
    }

    fun applyData(newData: List<Any>, isRefresh: Boolean, hasMore: Boolean) {
        if (isRefresh) {
            replaceData(newData, hasMore)
        } else {
            appendData(newData, hasMore)
        }
    }

    /**
     * Replaces the last existing footer with a loading one in place, or adds one at the end with
     * an insert notification.
     */
    fun showLoadMoreFooter() {
        // 替换或添加加载中的 LoadMoreFooter
        val items = multiTypeAdapter.items.toMutableList()
        val existingIndex = items.indexOfLast { it is LoadMoreFooter }
        if (existingIndex != -1) {
            val updatedItems = items.toMutableList()
            updatedItems[existingIndex] = LoadMoreFooter(LoadMoreState.LOADING)
            multiTypeAdapter.items = updatedItems
            multiTypeAdapter.notifyItemChanged(existingIndex)
        } else {
            items.add(LoadMoreFooter(LoadMoreState.LOADING))
            multiTypeAdapter.items = items
            multiTypeAdapter.notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Removes every footer, not only the last, and refreshes the whole list only when one was
     * found.
     */
    fun removeLoadMoreFooter() {
        // 移除所有 LoadMoreFooter
        val items = multiTypeAdapter.items.toMutableList()
        if (items.any { isLoadMoreItem(it) }) {
            items.removeAll { isLoadMoreItem(it) }
            multiTypeAdapter.items = items
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    fun resetLoadingState() {
        isLoading = false
        removeLoadMoreFooter()
    }

    /**
     * 处理角色项点击（item 主体区域）：上报事件并跳转到角色详情页
     */
    private fun onCharacterClicked(
        position: Int?,
        tagName: String?,
        character: CharacterModel,
        source: CharacterCategoryItemDelegate.ItemClickSource
    ) {
        // The reported catalog tag comes from the category, not from the delegate's tagName
        // argument, and is empty when there is no category.
        val finalTagName = category?.tagName ?: ""
        EventReporter.reportCharacterClick(
            catalogTag = finalTagName,
            characterId = character.id,
            characterName = character.name,
            characterTag = null,
            position = position,
            reportJson = character.report_json,
        )
        // 跳转到角色详情页
        TimbreFeatureFacade.startCharacterPage(context, character)
    }

    /**
     * 切换收藏状态：点击收藏按钮时调用，调用 viewmodel 更新收藏
     */
    private fun toggleFavorite(manager: ICharacterDataManager, character: CharacterModel) {
        // Passes the character's current favorite flag as oldFavorite and its negation as isSend.
        // favorite is always true.
        manager.setCharacterFavorite(
            characterId = character.id,
            favorite = true,
            isSend = !character.isFavorite,
            oldFavorite = character.isFavorite
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterFavoriteStateChanged(event: CharacterFavoriteStateChangedEventBus) {
        // Ids of zero or below are ignored.
        if (event.characterId <= 0) {
            return
        }

        // 收到收藏状态变更事件后，更新缓存中的角色信息
        val originCharacter = CacheManager.getCharacter(event.characterId)
        if (originCharacter != null && originCharacter.isFavorite != event.isFavorite) {
            CacheManager.putCharacter(originCharacter.copy(isFavorite = event.isFavorite))
        }

        // A full character in the event is stored only if its id matches the event, and it
        // overwrites the copy stored just above.
        val eventCharacter = event.character?.takeIf { it.id == event.characterId }
        if (eventCharacter != null) {
            CacheManager.putCharacter(eventCharacter)
        }
        updateFavoriteState(event.characterId, event.isFavorite)
    }

    fun performExposureScan() {
        if (!exposureScanActive) {
            return
        }
        // Scans need a non-blank category tag, a GridLayoutManager, a visible range and a key set.
        // If any of these is missing, nothing is reported.
        val categoryTag = category?.tagName?.trim().orEmpty()
        if (categoryTag.isEmpty()) {
            return
        }
        val layoutManager = layoutManager as? GridLayoutManager ?: return
        val helper = com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
        val range = helper.findVisibleRange(layoutManager) ?: return
        val reportedIds = exposureKeysProvider?.invoke() ?: return
        helper.scanExposedItems(
            layoutManager,
            range.firstPosition,
            range.lastPosition,
            HomePageExposureScanHelper.ExposureAxis.VERTICAL
        ) { index, _ ->
            trackCharacterExposure(reportedIds, categoryTag, index)
        }
    }

    private fun trackCharacterExposure(
        reportedIds: MutableSet<String>,
        categoryTag: String,
        position: Int
    ) {
        val data = multiTypeAdapter.items
        // Positions that are not CharacterModel rows, such as footers or placeholders, are
        // skipped.
        val character = data.getOrNull(position) as? CharacterModel ?: return
        // 同一角色在本页只上报一次曝光
        val reportKey = "EE2026060907:全部角色:${character.id}"
        // add returns false for a key already in the set, so each character id is reported at most
        // once for the set the provider returns.
        if (!reportedIds.add(reportKey)) {
            return
        }
        com.ralrotec.ivoice.utils.tracker.EventReporter.reportCharacterExposure(
            catalogTag = categoryTag,
            characterId = character.id,
            characterName = character.name,
            characterTag = null,
            reportJson = character.report_json,
            position = position,
        )
    }

    private fun isLoadMoreItem(item: Any?): Boolean {
        return item is LoadMoreFooter
    }

    fun getItems(): List<Any> {
        return multiTypeAdapter.items
    }
}
