/*
 * Drives the home character-library screen. It keeps the mixed row models shown by the parent
 * RecyclerView and switches between the skeleton, the content, the pull-to-refresh spinner and the
 * error layout. It also passes category results from the view model into the library row. A
 * refresh either resets to the skeleton (first non-user load) or clears the cache and re-requests
 * categories. onMainDataLoaded then rebuilds the rows and keeps the categories already loaded, and
 * handleStatus with updateCategories pushes the category result into the adapter delegate. Scroll
 * events drive exposure reporting and lazy category loading once the library row becomes visible.
 */
package app.home2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.click.ClickReporter
import app.common.ResourceUtils
import app.ui.presenter.FragmentPresenter
import app.works.ui.MessageItemsAdapter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.AfflatusTemplateListener
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import app.home.MainHomeCharacterBannerModel
import app.home.MainHomeCategoriesModel as MainHomeCharacterLibraryModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import app.base.LifecycleDelegateFragment as BaseFragment
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.fragment.HomeCharacterLibraryFragment
import com.ralrotec.ivoice.fragment.HomeCharacterLibraryView
import com.ralrotec.ivoice.fragment.itemsdelegate.ItemsDelegateListener
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeCharacterBannerLayout
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeRecommendGroupsLayout
import com.ralrotec.ivoice.home.HomeHeaderVisibility
import com.ralrotec.ivoice.utils.CacheManager
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.viewmodel.HomeUiState
import com.ralrotec.ivoice.views.AfflatusTemplateClickListener
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.views.MainHomeCharacterLibraryRv

class HomeLibraryPresenter(
    private val view: HomeCharacterLibraryView,
) : FragmentPresenter(view as BaseFragment), ItemsDelegateListener,
    AfflatusTemplateClickListener {
    /**
     * Backing list given to the adapter. Rows are changed in place here and the adapter is
     * notified afterwards, so both work on this one instance.
     */
    private val items = mutableListOf<Any>()
    /**
     * True from a non-user refresh of an empty list until onMainDataLoaded clears it; together
     * with an empty list it means the skeleton is showing.
     */
    private var loadingPending = false
    /**
     * Set whenever categories are requested; consumed once by flushPendingRefresh after categories
     * arrive.
     */
    private var needsReload = false
    /**
     * When scrolling settles, checks whether the library row came into view; every scroll step
     * also schedules an exposure scan.
     */
    private val scrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLibraryVisible()
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                scanExposure()
            }
        }

    // Re-reports exposure of the visible banner and group items.
    private val bannerUpdateTask = Runnable { refreshVisibleBanners() }

    /**
     * Created on first access, which happens in init. fetchData is handed over as the paging
     * callback, and the expanded set is read from the view on each call.
     */
    private val adapter by lazy {
        MessageItemsAdapter(
            items,
            this,
            ::fetchData,
            expandedSet = { view.selectedItems as MutableSet<String> },
        )
    }

    /**
     * The scroll listener is removed before it is added, so it is never registered twice. Change
     * animations are turned off, so notifyItemChanged rebinds a row without a cross-fade.
     */
    init {
        binding.headerBottom.setup()
        binding.parentRecyclerView.adapter = adapter
        val animator = binding.parentRecyclerView.itemAnimator as? SimpleItemAnimator
        animator?.supportsChangeAnimations = false
        val listener = scrollListener
        binding.parentRecyclerView.removeOnScrollListener(listener)
        binding.parentRecyclerView.addOnScrollListener(listener)
        binding.homeSwipeRefreshLayout.setOnRefreshListener { refresh(true) }
    }

    /**
     * Read from the view on every access rather than cached.
     */
    val binding get() = view.presenter

    /**
     * Null when the view is not a HomeCharacterLibraryFragment, which makes the exposure and
     * visibility helpers below return early.
     */
    val libraryBinding get() = (view as? HomeCharacterLibraryFragment)?.binding

    /**
     * Loads the page after lastKey only when the list holds exactly one library row and that row
     * has categories. With no such row, several such rows (singleOrNull gives null), or empty
     * categories, it re-requests categories instead.
     */
    fun fetchData(
        userScroll: Boolean,
        lastKey: Long,
    ) {
        val categoryModelList = items.filterIsInstance<MainHomeCharacterLibraryModel>()
        val singleItem = categoryModelList.singleOrNull()
        val list = singleItem?.categories
        if (list.isNullOrEmpty()) {
            requestReload()
        } else {
            view.viewModel.loadCategoryPage(lastKey, userScroll)
        }
    }

    /**
     * Marks the reload, so the next updateCategories turns template loading back on.
     */
    fun requestReload() {
        needsReload = true
        view.viewModel.requestCategories(true)
    }

    /**
     * Acts at most once per reload request. The flag is cleared first, so repeated category
     * updates don't enable loading again.
     */
    fun flushPendingRefresh() {
        if (!needsReload) return
        needsReload = false
        setTemplatesLoading(true)
    }

    fun hasItems(): Boolean = items.isNotEmpty()

    fun setTemplatesLoading(loading: Boolean) {
        adapter.getDelegate().setLoadingEnabled(loading)
    }

    fun resetCategoryState() {
        adapter.getDelegate().showContent()
    }

    /**
     * A non-user refresh of an empty list clears the rows and shows the skeleton. A user pull
     * hides the skeleton, refreshes the view, clears CacheManager and re-requests categories. A
     * non-user refresh with rows only starts the spinner. For example, on first launch with
     * userScroll false, loadingPending becomes true and isShowingSkeleton returns true, so every
     * container is hidden.
     */
    fun refresh(userScroll: Boolean = false) {
        val wasEmpty = !hasItems()
        if (wasEmpty && !userScroll) {
            loadingPending = true
            items.clear()
            adapter.items = items
            adapter.notifyDataSetChanged()
            updateSkeleton()
        } else if (userScroll) {
            hideSkeleton()
            view.refresh()
        }
        // While the skeleton shows, every other container is hidden. Otherwise the swipe layout
        // spins until onMainDataLoaded stops it.
        if (isShowingSkeleton()) {
            binding.homePinnedHeaderContainer.visibility = View.GONE
            binding.homePinnedHeaderContainerEmpty.visibility = View.GONE
            binding.homeSwipeRefreshLayout.visibility = View.GONE
            binding.flEmpty.visibility = View.GONE
        } else {
            binding.homeSwipeRefreshLayout.visibility = View.VISIBLE
            binding.flEmpty.visibility = View.GONE
            binding.homeSwipeRefreshLayout.isRefreshing = true
        }
        if (userScroll) {
            needsReload = true
            CacheManager.clear()
            view.viewModel.requestCategories(true)
        }
        // Passes whether the list was empty before this refresh began.
        view.setVisible(wasEmpty)
    }

    fun setRetryAction(onRetry: () -> Unit) {
        adapter.getDelegate().showEmptyState(onRetry)
    }

    override fun handleEvent(event: TimestampedFlags) {
        view.handleEvent(event)
    }

    /**
     * Searches only the child RecyclerView the adapter currently reports. Returns null when that
     * position isn't bound or its item is not a template layout.
     */
    fun getTemplateLayout(position: Int): AfflatusTemplateItemLayout? {
        val holder = adapter.getCurrentChildRecyclerView()?.findViewHolderForAdapterPosition(position)
        return holder?.itemView as? AfflatusTemplateItemLayout
    }

    /**
     * The view parameter shadows the field, hence this.view below. The click is forwarded only if
     * the host activity implements AfflatusTemplateListener; otherwise nothing happens.
     */
    override fun clickAfflatusTemplate(
        bean: AfflatusTabBean?,
        view: AfflatusTemplateItemLayout,
        afflatus: AfflatusTemplateModel,
        adapterPosition: Int,
    ) {
        val activity = (this.view as BaseFragment).requireActivity()
        (activity as? AfflatusTemplateListener)?.clickAfflatusTemplate(
            bean,
            view,
            afflatus,
            adapterPosition,
        )
    }

    /**
     * Skips back handling when the fragment is detached or its activity is finishing.
     */
    override fun onBack() {
        val activity = (view as BaseFragment).activity ?: return
        if (activity.isFinishing) return
        view.onBack()
    }

    /**
     * The skeleton shows only while a first load is pending and there are no rows. Once rows exist
     * it is off, even if loadingPending is still true.
     */
    fun isShowingSkeleton(): Boolean = loadingPending && !hasItems()

    fun updateSkeleton() {
        binding.homeCharacterLibrarySkeleton.visibility =
            if (isShowingSkeleton()) View.VISIBLE else View.GONE
    }

    fun hideSkeleton() {
        binding.homeCharacterLibrarySkeleton.visibility = View.GONE
    }

    /**
     * On a pull result, rows are rebuilt from the new state. Each library row is replaced by one
     * holding the previous categories, so a reload doesn't blank the category tabs. On any other
     * result, the error layout appears only if no rows exist yet.
     */
    fun onMainDataLoaded(isPull: Boolean, mainResponseModel: HomeUiState) {
        binding.homeSwipeRefreshLayout.isRefreshing = false
        loadingPending = false
        hideSkeleton()
        if (isPull) {
            HomeHeaderVisibility.showHomeHeader(binding)
            binding.homeSwipeRefreshLayout.visibility = View.VISIBLE
            binding.flEmpty.visibility = View.GONE
            // Source of the carried-over categories: the current single library row first, then
            // the view model's last category data, else an empty list.
            val existingCategories = items
                .filterIsInstance<MainHomeCharacterLibraryModel>()
                .singleOrNull { it is MainHomeCharacterLibraryModel }
                ?.categories?.toMutableList()
                ?: (view.viewModel.categoryState().value.data).orEmpty().toMutableList()
            items.clear()
            items.addAll(
                mainResponseModel.list.map { item ->
                    when (item) {
                        is MainHomeCharacterLibraryModel -> MainHomeCharacterLibraryModel(categories = existingCategories)
                        else -> item
                    }
                },
            )
            adapter.notifyDataSetChanged()
            handleStatus()
            return
        }
        // A non-pull result with rows already present leaves the existing content on screen.
        if (items.isNotEmpty()) return
        HomeHeaderVisibility.hideHomeHeader(binding)
        binding.homeSwipeRefreshLayout.visibility = View.GONE
        binding.flEmpty.visibility = View.VISIBLE
        binding.emptyLayout.showError(
            ResourceUtils.getString4(R.string.find_page_error_title),
            ResourceUtils.getString4(R.string.load_again),
        ) { v ->
            ClickReporter.setPendingView(v)
            // Retry starts the spinner and runs a non-user refresh between marking and reporting
            // the clicked view.
            binding.homeSwipeRefreshLayout.isRefreshing = true
            refresh()
            ClickReporter.reportPendingClick(0)
        }
    }

    /**
     * Replaces the banner row with a copy holding the new counts. This happens only when the
     * counts differ by equality, so unchanged counts cause no rebind. Nothing happens without a
     * banner row.
     */
    fun updateBannerCounts(counts: HomeCharacterCountsBean) {
        val index = items.indexOfFirst { it is MainHomeCharacterBannerModel }
        if (index < 0) return
        val item = items[index] as MainHomeCharacterBannerModel
        if (item.characterCounts == counts) return
        items[index] = item.copy(characterCounts = counts)
        adapter.notifyItemChanged(index)
    }

    fun isPositionVisible(position: Int): Boolean {
        // Checks against the child RecyclerView's visible range. Returns false when there is no
        // child list or its layout manager is not linear.
        val layoutManager = adapter.getCurrentChildRecyclerView()?.layoutManager as? LinearLayoutManager ?: return false
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        return position in start..end
    }

    /**
     * Compares only the id sequences. For example, existing ids [1,2] against new [1,2] with
     * changed titles just hand the list to the delegate without rebinding the row. New ids [2,1]
     * overwrite the row's list in place and rebind it first. An empty input is ignored entirely,
     * including the pending flush.
     */
    fun updateCategories(categories: List<TimbreCategoryModel>) {
        if (categories.isEmpty()) return
        val index = items.indexOfFirst { it is MainHomeCharacterLibraryModel }
        if (index < 0) return
        val banner = items[index] as MainHomeCharacterLibraryModel
        val existingIds = banner.categories.map { it.id }
        val newIds = categories.map { it.id }
        if (existingIds == newIds) {
            adapter.getDelegate().setCategories(categories)
        } else {
            banner.categories.clear()
            banner.categories.addAll(categories)
            adapter.notifyItemChanged(index)
            adapter.getDelegate().setCategories(categories)
        }
        flushPendingRefresh()
    }

    /**
     * FAILED shows a retry that re-requests categories. SUCCESS shows content and feeds the data
     * into updateCategories. Any other status leaves the UI unchanged.
     */
    fun handleStatus() {
        when (view.viewModel.categoryState().value.status) {
            RepStatus.FAILED -> setRetryAction { requestReload() }
            RepStatus.SUCCESS -> {
                resetCategoryState()
                (view.viewModel.categoryState().value.data)?.let(::updateCategories)
            }

            else -> {}
        }
    }

    /**
     * Runs only when a library row exists. After handleStatus, it reads the same state again. A
     * success with empty data shows retry, data fills a row that has no categories, and a row that
     * already has categories just shows content.
     */
    fun loadCategories() {
        val index = items.indexOfFirst { it is MainHomeCharacterLibraryModel }
        if (index < 0) return
        handleStatus()
        val banner = items[index] as MainHomeCharacterLibraryModel
        val response = view.viewModel.categoryState().value
        when (response.status) {
            RepStatus.FAILED -> setRetryAction { requestReload() }

            RepStatus.SUCCESS -> {
                val data = response.data.orEmpty()
                if (data.isEmpty()) {
                    setRetryAction { requestReload() }
                } else if (banner.categories.isEmpty()) {
                    updateCategories(data)
                } else {
                    resetCategoryState()
                }
            }

            else -> {}
        }
    }

    /**
     * Posted as a task, so it first checks that the fragment is still added and has a view. It
     * skips work when the parent reports no visible items (-1). It walks the visible parent rows,
     * where banner rows report exposures and group rows scan theirs, then asks the child library
     * list to scan.
     */
    fun refreshVisibleBanners() {
        val recycler = libraryBinding?.parentRecyclerView ?: return
        val fragment = view as? BaseFragment ?: return
        if (!fragment.isAdded || fragment.getView() == null) return
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        if (start != -1 && end != -1) {
            for (position in start..end) {
                when (val child = recycler.findViewHolderForAdapterPosition(position)?.itemView) {
                    is MainHomeCharacterBannerLayout -> child.reportExposures()
                    is MainHomeRecommendGroupsLayout -> child.scanGroupExposure()
                }
            }
            (adapter.getCurrentChildRecyclerView() as? MainHomeCharacterLibraryRv)?.performExposureScan()
        }
    }

    fun scanExposure() {
        val recycler = libraryBinding?.parentRecyclerView ?: return
        // Posts the same Runnable instance every time, which onResume can later cancel by
        // identity.
        HomePageExposureScanHelper.postScan(recycler, bannerUpdateTask)
    }

    fun scrollToLibrary() {
        // Does nothing when no library row exists.
        val index = items.indexOfFirst { it is MainHomeCharacterLibraryModel }
        if (index >= 0) {
            binding.parentRecyclerView.scrollToPosition(index)
        }
    }

    fun scrollToTemplate(
        adapterPosition: Int,
        model: AfflatusTemplateModel,
    ) {
        // Scrolls the parent to the last library row, then scrolls the child list to the
        // template's position.
        val index =
            items
                .indexOfLast { it is MainHomeCharacterLibraryModel }
        if (index != -1) {
            binding.parentRecyclerView.scrollToPosition(index)
        }
        adapter.getCurrentChildRecyclerView()?.scrollToPosition(adapterPosition)
    }

    fun selectCategory(categoryIndex: Int) {
        adapter.getDelegate().selectPage(categoryIndex)
    }

    /**
     * Called when scrolling stops. If the first library row lies within the parent's visible
     * range, it loads categories and scans exposure.
     */
    fun checkLibraryVisible() {
        val recycler = libraryBinding?.parentRecyclerView ?: return
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        val index = items.indexOfFirst { it is MainHomeCharacterLibraryModel }
        if (index < 0) return
        if (index in start..end) {
            loadCategories()
            scanExposure()
        }
    }

    /**
     * Cancels any pending exposure task and re-registers the scroll listener, removing it first so
     * it isn't added twice, before the base onResume.
     */
    override fun onResume() {
        libraryBinding?.parentRecyclerView?.removeCallbacks(bannerUpdateTask)
        libraryBinding?.parentRecyclerView?.removeOnScrollListener(scrollListener)
        libraryBinding?.parentRecyclerView?.addOnScrollListener(scrollListener)
        super.onResume()
    }

    /**
     * Asks the view to refresh its library after the base teardown has run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view.refreshLibrary()
    }
}
