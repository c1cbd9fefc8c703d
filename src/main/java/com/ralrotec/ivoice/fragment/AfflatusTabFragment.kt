/*
 * Shows a pager of template lists with one prebuilt list view per tab. It loads the tab list from
 * one view model and each tab's templates from another. A tabs response rebuilds `tabBeans`,
 * `tabViews` and the pager. Each template response updates the `failedTabIds` and `readyTabIds`
 * sets, which decide whether the current tab shows its list or a shared error view with a retry
 * action. Exposure tracking is split across `onResume`, `setTabs` and page selection through the
 * `resumed` and `scrollPending` flags. Template clicks are passed on to the host activity.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.fragment2.DelegatingFragment
import binding.AfflatusTabBinding
import com.ralrotec.ivoice.activities.AfflatusTemplateClickListener as ActivityAfflatusTemplateClickListener
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.utils.StateChangeListener
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.AfflatusTemplateTrackerHelper
import com.ralrotec.ivoice.utils.applyStatusBarPadding
import com.ralrotec.ivoice.utils.launchAndCollect
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.viewmodel.AfflatusTabsViewModel
import com.ralrotec.ivoice.views.AfflatusTemplateClickListener
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.views.EmptyData
import com.ralrotec.ivoice.views.MainAfflatusTemplateRv
import com.ralrotec.ivoice.works.viewmodel.AfflatusTemplateViewModel
import skeleton.PlaceholderItems
import skeleton.SkeletonBean

class AfflatusTabFragment : DelegatingFragment(),
    StateChangeListener,
    AfflatusTemplateClickListener,
    TemplateFragment {

    private var _binding: AfflatusTabBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any method reaching it outside that
     * window fails on the null assertion.
     */
    private val binding get() = _binding!!
    private val tabsViewModel by viewModels<AfflatusTabsViewModel>()
    private val viewModel by viewModels<AfflatusTemplateViewModel>()
    private val tabBeans: MutableList<AfflatusTabBean> = mutableListOf()
    private val tabViews: MutableList<MainAfflatusTemplateRv> = mutableListOf()
    /**
     * Tabs whose last-page load failed and has not since succeeded; while the current tab is in
     * this set, the error view replaces the pager.
     */
    private val failedTabIds = mutableSetOf<Long>()
    /**
     * Tabs that got a successful last-page response; a later last-page failure for one of these is
     * ignored. Both sets are cleared in setTabs.
     */
    private val readyTabIds = mutableSetOf<Long>()
    /**
     * Marks that an exposure is owed for the current tab; set in onResume and cleared by
     * trackPendingExposure once it has reported.
     */
    private var resumed = false

    // Set when setTabs reports the exposure itself, so the following page selection is not reported again
    private var scrollPending = false

    /**
     * Pages are the prebuilt views in tabViews, so each page's key object is the view itself and
     * isViewFromObject just compares them.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int = tabBeans.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = tabViews[position]
            // A view already attached here is detached first, because addView rejects a child that
            // still has a parent.
            if (container == view.parent) {
                container.removeView(view)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.apply {
                clearFocus()
                container.removeView(this)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabBeans.getOrNull(position)?.typeName
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AfflatusTabBinding.inflate(inflater, container, false)
        val root = binding.root
        applyStatusBarPadding(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Reports the owed exposure now if tabs are already set; otherwise setTabs reports it
        // later.
        trackPendingExposure()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPagerListener()
        initObserver()
        // The listener and collectors are registered before the request, so the first tabs
        // emission is handled.
        tabsViewModel.loadTabs()
    }

    private fun initObserver() {
        // An empty tab list is treated like a failure, and the retry re-requests the tabs.
        // Statuses other than success and failure change nothing.
        launchAndCollect(this, tabsViewModel.tabsFlow) { response ->
            when (response.status) {
                RepStatus.SUCCESS -> {
                    val tabs = response.data?.tabs.orEmpty()
                    if (tabs.isEmpty()) {
                        showTabsLoadFailed()
                    } else {
                        setTabs(tabs)
                        showTabs()
                    }
                }
                RepStatus.FAILED -> showTabsLoadFailed()
                else -> {}
            }
        }
        // Responses without data are dropped. A success marks the tab ready only on its last page.
        // The view switch is refreshed only when the response belongs to the tab on screen.
        launchAndCollect(this, viewModel.afflatusTemplateResponseLiveData) { response ->
            val data = response.data ?: return@launchAndCollect
            val tabId = data.tabId
            when (response.status) {
                RepStatus.SUCCESS -> {
                    if (data.isLastPage) {
                        readyTabIds.add(tabId)
                        failedTabIds.remove(tabId)
                    }
                    val currentTabId = getCurrentTabId() ?: return@launchAndCollect
                    if (currentTabId == tabId) {
                        updateErrorPageForCurrentTab()
                    }
                }
                RepStatus.FAILED -> {
                    // Example: a failure for tab 7 with isLastPage false is ignored. With
                    // isLastPage true and 7 not ready, 7 becomes failed, and the error view
                    // appears if tab 7 is current.
                    if (!data.isLastPage) return@launchAndCollect
                    if (readyTabIds.contains(tabId)) return@launchAndCollect
                    failedTabIds.add(tabId)
                    val currentTabId = getCurrentTabId() ?: return@launchAndCollect
                    if (currentTabId == tabId) {
                        updateErrorPageForCurrentTab()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Scrolls the current list to the top. When activated, it also reloads that tab without
     * replacing its items with placeholders.
     */
    override fun onStateChanged(activated: Boolean) {
        val rv = tabViews.getOrNull(binding.viewPager.currentItem) ?: return
        rv.smoothScrollToPosition(0)
        if (activated) {
            val tabId = rv.tag as? Long ?: return
            loadTab(tabId, refresh = true, showLoading = false)
        }
    }

    private fun initViewPagerListener() {
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                val rv = tabViews.getOrNull(position) ?: return
                val tabId = rv.tag as? Long ?: return
                // A tab known to have failed shows the error view instead of loading again on
                // selection.
                if (failedTabIds.contains(tabId)) {
                    showLoadError { reloadTab(tabId) }
                } else {
                    // Reload when the page still shows placeholders or an empty state
                    val shouldRefresh = if (rv.items.isEmpty()) {
                        true
                    } else {
                        rv.items.any { item -> item is SkeletonBean }
                                || rv.items.any { item -> item is EmptyData }
                    }
                    if (shouldRefresh) {
                        loadTab(tabId, refresh = true, showLoading = true)
                    }
                    showTabs()
                }
                // If setTabs already reported, the flag is consumed with no report. If an exposure
                // is still owed from onResume, it is reported here. Otherwise the page is reported
                // only when the fragment's lifecycle is resumed.
                if (scrollPending) {
                    scrollPending = false
                } else if (resumed) {
                    trackPendingExposure()
                } else if (isResumed) {
                    trackTabExposure(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Uses the tab's typeName as the type and its id as pos; an out-of-range position reports
     * nothing.
     */
    private fun trackTabExposure(position: Int) {
        val bean = tabBeans.getOrNull(position) ?: return
        EventTracker.track(
            eventId = "AVS2026012104",
            actKey = "灵感模板列表页",
            type = bean.typeName,
            pos = bean.id.toString(),
        )
    }

    /**
     * Reports at most once per onResume, because clearing resumed turns later calls into no-ops
     * until the next resume.
     */
    private fun trackPendingExposure() {
        if (!resumed) {
            return
        }
        if (tabBeans.isEmpty()) {
            return
        }
        val position = binding.viewPager.currentItem
        trackTabExposure(position)
        resumed = false
    }


    /**
     * Checks the visible range of the current page's list. A layout manager of another kind yields
     * 0..0, so only position 0 counts as visible.
     */
    override fun isPositionVisible(position: Int): Boolean {
        val rv = tabViews.getOrNull(binding.viewPager.currentItem) ?: return false
        val layoutManager = rv.layoutManager ?: return false
        val first = when (layoutManager) {
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }
        val last = when (layoutManager) {
            is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }
        return position in first..last
    }

    /**
     * With showLoading, the tab's items are first replaced by six placeholders; the result arrives
     * through afflatusTemplateResponseLiveData.
     */
    private fun loadTab(tabId: Long, refresh: Boolean, showLoading: Boolean) {
        if (showLoading) {
            findTabView(tabId)?.setItems(PlaceholderItems.create(6), true, false)
        }
        viewModel.getByTab(refresh, tabId)
    }

    private fun reloadTab(tabId: Long) {
        loadTab(tabId, refresh = true, showLoading = true)
    }

    /**
     * Rebuilds all tab state. Old views lose the fragment as their listener before being dropped,
     * so stale lists stop calling back into it.
     */
    private fun setTabs(tabs: List<AfflatusTabBean>) {
        tabBeans.clear()
        tabBeans.addAll(tabs)
        failedTabIds.clear()
        readyTabIds.clear()
        tabViews.forEach { it.setListener(null) }
        tabViews.clear()
        tabBeans.forEach { bean ->
            tabViews.add(MainAfflatusTemplateRv(requireContext()).apply {
                tag = bean.id
                setTabBean(bean)
                setExposureScene(AfflatusTemplateTrackerHelper.ExposureScene.TAB)
                setListener(this@AfflatusTabFragment)
                // Paging requests from the list keep its current items on screen.
                setOnLoadMoreListener { refresh, tabId -> loadTab(tabId, refresh, false) }
                setItems(PlaceholderItems.create(6), true, false)
            })
        }
        binding.viewPager.adapter = pagerAdapter
        pagerAdapter.notifyDataSetChanged()
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Example: with three tabs the pager moves to index 1 and onPageSelected loads that tab
        // because it holds placeholders; with one tab it stays on index 0.
        if (tabBeans.size > 1) {
            binding.viewPager.currentItem = 1.coerceAtMost(tabBeans.size - 1)
        } else {
            binding.viewPager.currentItem = 0
            // The pager is already on index 0, so no page selection fires and the tab is loaded here.
            tabBeans.firstOrNull()?.let { reloadTab(it.id) }
        }
        // If an exposure is still owed, it is reported here, and scrollPending makes the next page
        // selection skip its own report.
        if (resumed) {
            scrollPending = true
            trackPendingExposure()
        }
    }

    /**
     * Dropped silently when the host activity does not implement the activity-side listener.
     */
    override fun clickAfflatusTemplate(
        bean: AfflatusTabBean?,
        view: AfflatusTemplateItemLayout,
        afflatus: AfflatusTemplateModel,
        position: Int,
    ) {
        (activity as? ActivityAfflatusTemplateClickListener)?.clickAfflatusTemplate(
            bean,
            view,
            afflatus,
            position
        )
    }

    override fun scrollToTemplate(position: Int, rowItem: AfflatusTemplateModel?) {
        val rv = tabViews.getOrNull(binding.viewPager.currentItem) ?: return
        // Negative positions are clamped to 0; only the current page's list scrolls.
        rv.scrollToPosition(position.coerceAtLeast(0))
    }

    override fun getItemLayout(position: Int): AfflatusTemplateItemLayout? {
        val rv = tabViews.getOrNull(binding.viewPager.currentItem) ?: return null
        // Returns null when no view holder is bound at that position or its view is a different
        // type.
        return rv.findViewHolderForAdapterPosition(position)?.itemView as? AfflatusTemplateItemLayout
    }

    private fun getCurrentTabId(): Long? {
        val rv = tabViews.getOrNull(binding.viewPager.currentItem) ?: return null
        return rv.tag as? Long
    }

    private fun findTabView(tabId: Long): MainAfflatusTemplateRv? {
        // Matches on the tag that setTabs sets to each tab's id.
        return tabViews.firstOrNull { it.tag == tabId }
    }

    private fun showTabs() {
        binding.flEmpty.isVisible = false
        binding.viewPager.isVisible = true
        // The tab strip stays hidden while there are no tabs, even when the pager is shown.
        binding.tabLayout.isVisible = tabBeans.isNotEmpty()
    }

    private fun showTabsLoadFailed() {
        binding.tabLayout.isVisible = false
        showLoadError { tabsViewModel.loadTabs() }
    }

    /**
     * Chooses between the error view and the pager from the current tab's failed state.
     */
    private fun updateErrorPageForCurrentTab() {
        val tabId = getCurrentTabId() ?: return
        if (failedTabIds.contains(tabId)) {
            showLoadError { reloadTab(tabId) }
        } else {
            showTabs()
        }
    }

    private fun showLoadError(onRetry: () -> Unit) {
        binding.flEmpty.isVisible = true
        binding.viewPager.isVisible = false
        // One shared empty view serves both tab-list and per-tab failures; its retry runs
        // whichever action was last passed in.
        binding.emptyView.showError("内容加载失败", "重新加载") {
            onRetry()
        }
    }
}
