/*
 * Drives the search-results list of the host fragment. setupList builds the adapter, row delegates
 * and layout once. submitSearch and performSearch open a new tracking session and ask the view
 * model to search. observeSearchData then renders each emitted resource by status, and
 * renderWithMode replaces, appends or patches the rows, adding a footer once no pages remain.
 * After each render and scroll, one deferred exposure report is posted for rows that are mostly
 * visible. clearResults and onDestroy drop that report and end the tracker session. setupList must
 * run before any method that reads searchResultAdapter without checking it.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailTexts
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import decoration.SpaceItemDecoration
import density.DensityUtils
import kotlinx.coroutines.launch
import loadmore.LoadMoreFooter
import loadmore.LoadMoreFooterDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import app.ui.presenter.FragmentPresenter
import app.common.ResourceUtils
import app.share.AppRouter
import skeleton.SkeletonBean
import timbre.dialog.CharacterAdapter
import timbre.dialog.TimbreEmptyAdapter
import timbre.dialog.TimbreItemAdapter

/**
 * TimbreSourceFragment 的“搜索结果页”委托。
 *
 * 搜索结果复用 MultiTypeAdapter + SwipeRefreshLayout 的刷新/加载更多体验。
 */
class TimbreSourceSearchResultsDelegate(
    private val host: TimbreSourceFragment,
) : FragmentPresenter(host) {

    /**
     * Re-reads the presenter's fragment on each access and throws if it is not a
     * TimbreSourceFragment.
     */
    val hostFragment: TimbreSourceFragment
        get() = getFragment() as? TimbreSourceFragment
            ?: error("TimbreSourceSearchResultsDelegate expects TimbreSourceFragment")
    /**
     * Force-unwraps the binding, so callers that may run after the view is gone check bindingIfAny
     * first.
     */
    val binding get() = hostFragment.binding!!
    val searchViewModel: DefaultTimbreDataManagerViewModel get() = hostFragment.viewModel

    /**
     * Created only in setupList; the isInitialized checks elsewhere test whether that has
     * happened.
     */
    lateinit var searchResultAdapter: MultiTypeAdapter
        private set

    /**
     * Computed once per delegate and used as the prefix of every per-search session id.
     */
    val sessionKey: String by lazy { createSessionId() }

    /**
     * Null while no search session is active; scheduleReport and reportExposure do nothing then.
     */
    private var searchSessionId: String? = null
    /**
     * Grows by one per session, so successive searches in the same host get distinct ids.
     */
    private var searchSeq: Long = 0
    /**
     * The one report runnable posted to the RecyclerView, kept so a newer schedule or a cancel can
     * remove it.
     */
    private var pendingReport: Runnable? = null
    /**
     * Set only by a manual refresh. While it is set, non-load-more LOADING emissions stop the
     * indicator instead of showing placeholders. SUCCESS and FAILED reset it.
     */
    private var searchPending: Boolean = false

    /**
     * Returns true once setupList has created the adapter.
     */
    fun hasSearchScheduled(): Boolean =
        ::searchResultAdapter.isInitialized

    /** The results show only in search mode and once a search has filled the list. */
    fun updateResultVisibility() {
        // Returns quietly once the view is destroyed.
        val currentBinding = hostFragment.bindingIfAny ?: return
        currentBinding.clSearchResultContainer.visibility =
            if (hostFragment.isSearchMode && hasSearchScheduled() && searchResultAdapter.items.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** Scrolls the results to the character with this id, when the list shows it. */
    fun scrollToCharacter(characterId: Long) {
        // Guards against both a destroyed view and setupList not having run yet.
        if (hostFragment.bindingIfAny == null || !::searchResultAdapter.isInitialized) return
        // This is an index into the adapter items, which may end with a footer; -1 means the
        // character is absent and nothing scrolls.
        val index = searchResultAdapter.items.indexOfFirst { it is CharacterModel && it.id == characterId }
        if (index >= 0) {
            binding.searchSwipeRefreshLayout.getRecyclerView().scrollToPosition(index)
        }
    }

    /**
     * 搜索结果为空时操作按钮的点击处理：打开求音色表单，未配置地址时使用默认表单。
     */
    private fun onEmptyActionClick() {
        // Runs in the view lifecycle scope, so the work is tied to the fragment's current view.
        hostFragment.viewLifecycleOwner.lifecycleScope.launch {
            // A blank configured route falls back to a fixed default form address.
            val url = ServiceConfig
                .getBtnRoute()
                .requestTimbre
                .ifBlank {
                    "https://timbre-request.example/form"
                }

            AppRouter.open(hostFragment.requireContext(), url)
        }
    }

    /**
     * Does nothing when search is disabled. Emissions that arrive outside search mode are ignored.
     */
    fun observeSearchData() {
        if (!hostFragment.isSearchEnabled) return

        hostFragment.bindFlow(searchViewModel.ui) { resource ->
            if (!hostFragment.isSearchMode) return@bindFlow

            val uiState = resource.data
            val dialogDelegate = hostFragment.dialogSearchDelegate
            // Results are merged with the dialog's selection state before rendering; null state or
            // null items become an empty list.
            val mergedItems = dialogDelegate.mapWithSelectedTimbres(uiState?.items.orEmpty())

            when (resource.status) {
                RepStatus.LOADING -> {
                    // During a manual refresh the current rows stay in place and only the
                    // indicator is stopped.
                    if (searchPending && uiState?.isLoadMore != true) {
                        binding.searchSwipeRefreshLayout.stopAll()
                        return@bindFlow
                    }
                    // A load-more with data keeps the rows visible. Otherwise the list is swapped
                    // for skeleton placeholders.
                    if (uiState?.isLoadMore == true && mergedItems.isNotEmpty()) {
                        showList(mergedItems)
                    } else {
                        showCachedResults()
                    }
                }

                RepStatus.SUCCESS -> {
                    searchPending = false
                    // A missing render mode becomes REFRESH and a missing hasMore becomes false,
                    // which makes buildDisplayList add a footer.
                    renderWithMode(
                        mergedItems,
                        uiState?.renderMode ?: TimbreDataManagerViewModel.SearchRenderMode.REFRESH,
                        uiState?.hasMore ?: false
                    )
                }

                RepStatus.FAILED -> {
                    searchPending = false
                    // A failure with nothing to show returns to the category page; a failure with
                    // data keeps the rows on screen.
                    if (mergedItems.isEmpty()) {
                        clearResults()
                        hostFragment.showCategoryPage()
                    } else {
                        renderResults(mergedItems, uiState?.hasMore ?: false)
                    }
                    // Shows the server message when there is one, otherwise a string resource.
                    ToastUtils.showShortSafe(
                        hostFragment.requireContext(),
                        resource.message
                            ?: ResourceUtils.getString(R.string.text_timbre_timbresourcesearchresultsdelegate_text_001)
                    )
                }

                // TERMINATE empties the list without a toast.
                RepStatus.TERMINATE -> {
                    clearResults()
                }
            }

            // 非加载态时收起刷新/加载更多状态
            if (resource.status != RepStatus.LOADING) {

                // Only non-loading states stop the refresh and load-more indicators here.
                binding.searchSwipeRefreshLayout.stopAll()
            }
        }
    }

    /**
     * The keyword comes from searchHubDelegate; a null keyword aborts before history is saved or a
     * session is opened.
     */
    fun submitSearch() {
        if (!hostFragment.isSearchEnabled) return
        if (hostFragment.bindingIfAny == null) return

        val keyword = hostFragment.searchHubDelegate.getEffectiveKeyword() ?: return
        hostFragment.searchHubDelegate.saveHistory(keyword)
        // The new session is opened before the request, so reports for these results carry the new
        // id.
        startNewSearchSession()
        hostFragment.hideKeyboardFromSearch()
        binding.etSearch.clearFocus()

        // 搜索态：隐藏页面容器，显示搜索结果容器
        binding.vpContent.visibility = View.GONE
        binding.clSearchResultContainer.visibility = View.VISIBLE

        // Results arrive later through searchViewModel.ui, which observeSearchData renders.
        searchViewModel.searchCharacters(keyword, hostFragment.applyType)
        hostFragment.searchHubDelegate.onSearchSubmitted()
    }

    /**
     * Re-runs the search from the edit text without saving history. When a guard fails it still
     * stops the indicator, so a pull-to-refresh does not keep spinning.
     */
    fun performSearch(isManual: Boolean) {
        if (!hostFragment.isSearchEnabled || hostFragment.bindingIfAny == null || !hostFragment.isSearchMode) {
            hostFragment.bindingIfAny?.searchSwipeRefreshLayout?.stopAll()
            return
        }

        val keyword = binding.etSearch.text?.toString()?.trim().orEmpty()
        if (keyword.isBlank()) {
            binding.searchSwipeRefreshLayout.stopAll()
            return
        }

        // Only manual refreshes set searchPending; other calls leave it unchanged.
        if (isManual) {
            searchPending = true
        }
        startNewSearchSession()

        // 搜索态：隐藏页面容器，显示搜索结果容器
        binding.vpContent.visibility = View.GONE
        binding.clSearchResultContainer.visibility = View.VISIBLE

        searchViewModel.searchCharacters(keyword, hostFragment.applyType)
    }

    /**
     * Removes the row for this id and shows a toast. Returns false when the view is gone, the id
     * is not positive or the id is not listed. Reads the adapter without an init check, so
     * setupList must have run.
     */
    fun onCharacterUnavailable(id: Long): Boolean {
        if (hostFragment.bindingIfAny == null || id <= 0) return false
        val data = searchResultAdapter.items
        val index = data.indexOfFirst { it is CharacterModel && it.id == id }
        if (index == -1) return false
        // The index is taken from the adapter items, so it is also the row position handed to the
        // refresh layout.
        binding.searchSwipeRefreshLayout.removeItem(index)
        ToastUtils.showShortSafe(
            hostFragment.requireContext(),
            CharacterDetailTexts.characterDetailRequestResultText
        )
        return true
    }

    /**
     * Used for FAILED results that still have rows; it always patches and never uses a render
     * mode.
     */
    fun renderResults(items: List<CharacterModel>, hasMore: Boolean) {
        if (hostFragment.bindingIfAny == null) return
        binding.flSearchEmpty.visibility = View.GONE
        binding.searchSwipeRefreshLayout.visibility = View.VISIBLE
        hostFragment.dialogSearchDelegate.dismissIfSelectedMissing(items)
        patchItems(items, hasMore)
        scheduleReport()
    }

    fun renderWithMode(
        items: List<CharacterModel>,
        mode: TimbreDataManagerViewModel.SearchRenderMode,
        hasMore: Boolean
    ) {
        if (hostFragment.bindingIfAny == null) return
        // An empty result shows the empty layout, dismisses the dialog panel and schedules no
        // exposure report.
        if (items.isEmpty()) {
            hostFragment.dialogSearchDelegate.dismiss()
            binding.searchSwipeRefreshLayout.setData(emptyList(), false)
            binding.searchSwipeRefreshLayout.visibility = View.GONE
            binding.flSearchEmpty.visibility = View.VISIBLE
            return
        }
        binding.flSearchEmpty.visibility = View.GONE
        binding.searchSwipeRefreshLayout.visibility = View.VISIBLE
        hostFragment.dialogSearchDelegate.dismissIfSelectedMissing(items)
        // Built before the mode switch, but only REFRESH uses it; APPEND and PATCH build their own
        // lists.
        val displayList = buildDisplayList(items, hasMore)

        when (mode) {
            TimbreDataManagerViewModel.SearchRenderMode.REFRESH -> binding.searchSwipeRefreshLayout.setData(
                displayList,
                hasMore
            )

            TimbreDataManagerViewModel.SearchRenderMode.APPEND -> appendResults(items, hasMore)
            TimbreDataManagerViewModel.SearchRenderMode.PATCH -> patchItems(items, hasMore)
        }
        scheduleReport()
    }

    /**
     * items is the full accumulated list, and only the part beyond the current character count is
     * appended. Example: 20 shown and 30 received appends 10, plus a footer if hasMore is false.
     * With no new tail it falls back to patchItems.
     */
    fun appendResults(items: List<CharacterModel>, hasMore: Boolean) {
        val currentItems = getCurrentCharacters()
        // Assumes the characters already shown are a prefix of items.
        val appendItems = items.drop(currentItems.size)
        if (appendItems.isEmpty()) {
            patchItems(items, hasMore)
            return
        }
        val footerList = mutableListOf<Any>().apply {
            addAll(appendItems)
            if (!hasMore) add(createFooterItem())
        }
        binding.searchSwipeRefreshLayout.appendData(footerList, hasMore)
    }

    /**
     * Fills the list with the view model's placeholder rows during a fresh load, with load-more
     * off.
     */
    fun showCachedResults() {
        if (hostFragment.bindingIfAny == null) return
        hostFragment.dialogSearchDelegate.dismiss()
        binding.searchSwipeRefreshLayout.visibility = View.VISIBLE
        binding.flSearchEmpty.visibility = View.GONE
        binding.searchSwipeRefreshLayout.setData(searchViewModel.createPlaceholderList(), false)
    }

    /**
     * Submits nothing to the adapter; the rows already shown stay while the next page loads.
     */
    fun showList(items: List<CharacterModel>) {
        if (hostFragment.bindingIfAny == null) return
        binding.flSearchEmpty.visibility = View.GONE
        binding.searchSwipeRefreshLayout.visibility = View.VISIBLE
        hostFragment.dialogSearchDelegate.dismissIfSelectedMissing(items)
    }

    /**
     * Also ends the session, so later scrolls report nothing until a new search starts.
     */
    fun clearResults() {
        if (hostFragment.bindingIfAny == null) return
        hostFragment.dialogSearchDelegate.dismiss()
        cancelScheduledReport()
        clearSessionId()
        binding.searchSwipeRefreshLayout.setData(emptyList(), false)
        binding.searchSwipeRefreshLayout.visibility = View.GONE
        binding.flSearchEmpty.visibility = View.GONE
    }

    /**
     * Clears the pending report and the tracker session before the presenter's own teardown.
     */
    override fun onDestroy() {
        cancelScheduledReport()
        clearSessionId()
        super.onDestroy()
    }

    /**
     * Each call removes the previously posted runnable, so a burst of scroll events leads to one
     * report, run after the current main-thread work.
     */
    fun scheduleReport() {
        if (!hostFragment.isSearchMode || hostFragment.bindingIfAny == null || searchSessionId == null) return
        val recyclerView = binding.searchSwipeRefreshLayout.getRecyclerView()
        pendingReport?.let { recyclerView.removeCallbacks(it) }
        val report = Runnable {
            reportExposure()
            // Cleared after running, so a later cancel does not try to remove a finished runnable.
            pendingReport = null
        }
        pendingReport = report
        recyclerView.post(report)
    }

    /**
     * The RecyclerView is needed to remove the callback; without a view it returns early.
     */
    fun cancelScheduledReport() {
        val recyclerView = hostFragment
            .bindingIfAny
            ?.searchSwipeRefreshLayout
            ?.getRecyclerView() ?: return
        pendingReport?.let { recyclerView.removeCallbacks(it) }
        pendingReport = null
    }

    /**
     * Example: sessionKey "timbre-search-123", show type value 2 and third search give
     * "timbre-search-123-2-3". A null show type contributes 0.
     */
    fun startNewSearchSession() {
        // The previous id is cleared in TimbreTrackerHelper before a new one replaces it.
        clearSessionId()
        searchSeq += 1
        searchSessionId = "${sessionKey}-${hostFragment.getShowType()?.value ?: 0}-${searchSeq}"
    }

    fun clearSessionId() {
        searchSessionId?.let { TimbreTrackerHelper.clearSession(it) }
        searchSessionId = null
    }

    /**
     * The keyword is read from the edit text when the report runs, not captured at submit time.
     */
    fun reportExposure() {
        if (!hostFragment.isSearchMode || hostFragment.bindingIfAny == null) return
        val sessionId = searchSessionId ?: return
        val keyword = binding.etSearch.text?.toString()?.trim().orEmpty()
        val characters = collectVisibleCharacters()
        TimbreTrackerHelper.reportVisibleCharacters(
            sessionKey = sessionId,
            keyword = keyword,
            visibleCharacters = characters,
            exposureSource = getExposureSource(),
        )
    }

    /**
     * Looks only at laid-out children. It skips rows under 80% vertically visible, rows without a
     * position and rows that are not characters, then removes duplicate ids.
     */
    fun collectVisibleCharacters(): List<CharacterModel> {
        if (!::searchResultAdapter.isInitialized) return emptyList()
        val recyclerView = binding.searchSwipeRefreshLayout.getRecyclerView()
        val result = mutableListOf<CharacterModel>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            if (CommonUtils.getVerticalVisibleRatio(child) < 0.8f) continue
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            // getOrNull covers positions outside the current items list.
            val model = searchResultAdapter.items.getOrNull(position) as? CharacterModel ?: continue
            result += model
        }
        return result.distinctBy { it.id }
    }

    /**
     * DIALOG maps to TIMBRE_DIALOG; every other show type, including null, maps to TIMBRE_LIB.
     */
    fun getExposureSource(): TimbreTrackerHelper.SearchResultExposureSource {
        return if (hostFragment.getShowType() == TimbreShowTypeEnum.DIALOG) {
            TimbreTrackerHelper.SearchResultExposureSource.TIMBRE_DIALOG
        } else {
            TimbreTrackerHelper.SearchResultExposureSource.TIMBRE_LIB
        }
    }

    /**
     * Must run once before the other list methods. It creates the adapter and picks the row
     * delegate and layout by show type.
     */
    fun setupList() {
        searchResultAdapter = MultiTypeAdapter()
        val isDialogMode = hostFragment.getShowType() == TimbreShowTypeEnum.DIALOG
        val characterDelegate = if (isDialogMode) {
            // Dialog rows pass playback, use, switch and expansion state to dialogSearchDelegate.
            // The pre-click callbacks only record tracking events.
            CharacterAdapter(
                onPlayClick = { model -> hostFragment.dialogSearchDelegate.togglePreviewForCharacter(model) },
                onCollectClick = { model ->
                    searchViewModel.toggleCharacterFavorite(model.id, model.isOfficial, !model.isFavorite, true)
                },
                onUseClick = { model -> hostFragment.dialogSearchDelegate.useCharacterWithDefaultTimbre(model) },
                onSwitchClick = { view, model -> hostFragment.dialogSearchDelegate.toggleDialogSearchReadingPopup(view, model) },
                isCharacterExpanded = { model -> hostFragment.dialogSearchDelegate.isSearchSelected(model) },
                isCharacterPlaying = { model -> hostFragment.dialogSearchDelegate.isPreviewPlayingFor(model) },
                onPreUseClick = { model ->
                    hostFragment.trackSearchResultClick(model, TimbreTrackerHelper.SearchResultClickAction.USE)
                },
                onPrePlayClick = { model ->
                    hostFragment.trackSearchResultClick(model, TimbreTrackerHelper.SearchResultClickAction.TRY_LISTEN)
                },
                onPreSwitchClick = { model ->
                    hostFragment.trackSearchResultClick(model, TimbreTrackerHelper.SearchResultClickAction.SWITCH_TIMBRE)
                },
            )
        } else {
            // Grid rows track the click, then select the character unless it is unavailable.
            CharacterCategoryItemDelegate(
                null,
                hostFragment.getShowType() ?: TimbreShowTypeEnum.ACTIVITY,
                openSource = hostFragment.dialogOpenSource,
                itemClickListener = itemClick@{ categoryName, model, source ->
                    val action = when (source) {
                        CharacterCategoryItemDelegate.ItemClickSource.AVATAR ->
                            TimbreTrackerHelper.SearchResultClickAction.AVATAR

                        CharacterCategoryItemDelegate.ItemClickSource.USE ->
                            TimbreTrackerHelper.SearchResultClickAction.USE
                    }
                    // The click is tracked before the availability check, so taps on unavailable
                    // characters are still recorded.
                    hostFragment.trackSearchResultClick(model, action)
                    // 角色不可用时只提示，不选中
                    val context = hostFragment.context
                    // With no context the availability check is skipped and the character is
                    // selected.
                    if (context != null && model.toastIfNotAvailable(context)) return@itemClick
                    hostFragment.onCharacterSelected(categoryName, model)
                },
                officialClickListener = { model ->
                    searchViewModel.toggleCharacterFavorite(model.id, model.isOfficial, !model.isFavorite, true)
                },
                activityClickListener = { model ->
                    hostFragment.trackSearchResultClick(model, TimbreTrackerHelper.SearchResultClickAction.TRY_LISTEN)
                },
            )
        }

        with(binding.searchSwipeRefreshLayout) {
            // Pull-to-refresh is enabled only for ACTIVITY; load-more is enabled for every show
            // type.
            setRefreshEnabled(hostFragment.getShowType() == TimbreShowTypeEnum.ACTIVITY)
            if (hostFragment.getShowType() == TimbreShowTypeEnum.ACTIVITY) {
                setOnRefreshListener { performSearch(true) }
            }
            setLoadMoreEnabled(true)
            setOnLoadMoreListener { searchViewModel.loadMore() }
            // With no item animator, setItem patches redraw rows without change animations.
            getRecyclerView().itemAnimator = null
            // Three row types are registered: characters, skeleton placeholders and the footer.
            searchResultAdapter.register(
                CharacterModel::class.java,
                characterDelegate,
            )
            searchResultAdapter.register(
                SkeletonBean::class.java,
                if (isDialogMode) TimbreEmptyAdapter() else TimbreItemAdapter(),
            )
            searchResultAdapter.register(
                LoadMoreFooter::class.java,
                LoadMoreFooterDelegate(),
            )
            setAdapter(searchResultAdapter)
            // Earlier scroll listeners are cleared first, so repeated setup leaves a single
            // ScrollListener. Listeners the dialog delegate attaches afterwards are not affected.
            getRecyclerView().clearOnScrollListeners()
            getRecyclerView().addOnScrollListener(ScrollListener(isDialogMode, this@TimbreSourceSearchResultsDelegate))

            if (isDialogMode) {
                hostFragment.dialogSearchDelegate.attachRefreshLayout(this)
                hostFragment.dialogSearchDelegate.attachRecyclerView(getRecyclerView())

                // Adds a 32dp top-space decoration whose predicate accepts every row.
                getRecyclerView().addItemDecoration(
                    PredicateTopSpaceDecoration(
                        spacing = CommonUtils.dp2px(binding.root, 32),
                        shouldApply = { true },
                    )
                )
                setLayoutManager(LinearLayoutManager(hostFragment.requireContext()))
            } else {
                // Two columns with 10dp spacing in the grid.
                val spacing = DensityUtils.dp2px(10f)
                val spanCount = 2
                getRecyclerView().addItemDecoration(
                    SpaceItemDecoration(
                        2,
                        spacing,
                        spacing
                    )
                )
                val layoutManager = GridLayoutManager(hostFragment.requireContext(), spanCount)
                // The footer spans both columns so it sits alone on the last line; every other row
                // takes one cell.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (searchResultAdapter.items.getOrNull(position)) {
                            is LoadMoreFooter -> spanCount
                            else -> 1
                        }
                    }
                }
                setLayoutManager(layoutManager)
            }
        }
        // Configures the empty state shown for no results; its action button opens the request
        // form.
        binding.emptyLayoutSearch.show(
            hostFragment.getString(R.string.timbre_search_empty_tip),
            hostFragment.getString(R.string.timbre_search_empty_action),
            EmptyLayout.RenderStyle(
                tipTextColorRes = CommonR.color.color_7898bc,
                buttonBackgroundRes = CommonR.drawable.bg_empty_primary_action_button,
                buttonTextColorRes = CommonR.color.white,
                buttonStartIconRes = R.drawable.ic_timbre_empty_request,
                buttonIconTextSpacingDp = 4,
                buttonPaddingHorizontalDp = 17,
                buttonPaddingVerticalDp = 8,
                buttonTextSizeSp = 14f,
                buttonTopMarginDp = 16,
                useMediumButtonText = true,
                useRichActionButton = true,
            ),
            { _ -> onEmptyActionClick() },
        )
    }

    /**
     * Updates rows in place when possible, otherwise replaces the whole list. Example: 10
     * characters plus footer, 10 new items and hasMore false sets indices 0 to 9 and leaves the
     * footer alone. If hasMore is true, the footer no longer matches and setData rebuilds the
     * list.
     */
    fun patchItems(items: List<CharacterModel>, hasMore: Boolean) {
        val currentData = searchResultAdapter.items
        val currentCharacters = currentData.filterIsInstance<CharacterModel>()
        val showFooter = !hasMore && items.isNotEmpty()
        val hasFooter = currentData.lastOrNull() is LoadMoreFooter
        val canPatch =
            currentCharacters.size == items.size &&
                currentData.all { it is CharacterModel || it is LoadMoreFooter } &&
                hasFooter == showFooter

        if (canPatch) {
            items.forEachIndexed { index, character ->
                binding.searchSwipeRefreshLayout.setItem(index, character)
            }
            return
        }

        binding.searchSwipeRefreshLayout.setData(buildDisplayList(items, hasMore), hasMore)
    }

    /**
     * A footer is added only when no pages remain; empty input yields an empty list with no
     * footer.
     */
    fun buildDisplayList(items: List<CharacterModel>, hasMore: Boolean): List<Any> {
        if (items.isEmpty()) return emptyList()
        return mutableListOf<Any>().apply {
            addAll(items)
            if (!hasMore) add(createFooterItem())
        }
    }

    fun getCurrentCharacters(): List<CharacterModel> {
        return searchResultAdapter.items
            .filterIsInstance<CharacterModel>()
    }

    /**
     * The footer is taller in dialog mode; LoadMoreFooter decides the units.
     */
    fun createFooterItem(): LoadMoreFooter {
        return LoadMoreFooter(height = if (hostFragment.getShowType() == TimbreShowTypeEnum.DIALOG) 20 else 6)
    }

    /**
     * The identity hash tells host instances apart, but the JVM does not guarantee it to be
     * unique.
     */
    private fun createSessionId(): String =
        "timbre-search-${System.identityHashCode(host)}"

    /**
     * Ties list scrolling to dialog panel dismissal and to exposure reporting.
     */
    class ScrollListener(
        private val isDialog: Boolean,
        private val delegate: TimbreSourceSearchResultsDelegate
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (isDialog) {
                // Any non-idle state, dragging or settling, dismisses the dialog's panel.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // 拖动列表时统一收起关联面板
                    delegate.hostFragment.dialogSearchDelegate.dismiss()
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Every scroll event reschedules the report; scheduleReport collapses them into one.
            delegate.scheduleReport()
        }
    }
}
