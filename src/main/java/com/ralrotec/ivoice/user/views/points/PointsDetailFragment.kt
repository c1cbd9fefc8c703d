/*
 * Shows a points balance header above a tabbed ViewPager2 of record-list pages, with one
 * pull-to-refresh for the whole screen. The balance is fetched by loadBalance, which calls
 * refreshBalance and then reads the latest event value, while observeBalance rebinds the header
 * whenever a new event arrives. A pull-to-refresh reloads the balance and asks the current page's
 * fragment to refresh. It stores that page's filter in selectedFilter, and the spinner stops only
 * when the page reports back through onFilterSelected. Child pages report their filter state
 * through onFilterChanged, and that state switches the pager between a fixed height and full
 * height.
 */
package com.ralrotec.ivoice.user.views.points

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.base.LifecycleDelegateFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.user.R as UserR
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import app.user.binding.PointsDetailBinding
import app.ui.dialog.CommonAlertDialog
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.common.ResourceUtils

/**
 * 积分明细页。
 *
 * 页面级状态职责：
 * 1. 管理顶部余额、页面级下拉刷新和底部 Tab + ViewPager2。
 * 2. 协调筛选联动高度、当前页刷新和 Tab 状态同步。
 */
class PointsDetailFragment : LifecycleDelegateFragment(), PointsFilterListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below depends on being
     * called inside that window.
     */
    private var binding: PointsDetailBinding? = null
    /**
     * Fixed pager height in pixels, used when the current page has a filter; it stays 0 until
     * setupPager runs.
     */
    private var pagerHeight = 0
    /**
     * Latest AppBarLayout vertical offset; 0 means the bar is fully expanded, and any other value
     * blocks the refresh gesture.
     */
    private var appBarOffset = 0
    private lateinit var pagerAdapter: PointsPagerAdapter
    /**
     * Filter whose page refresh is pending; null means no refresh is waiting for onFilterSelected.
     */
    private var selectedFilter: PointsFilter? = null
    /**
     * Last hasFilter flag reported per filter; a missing entry is treated as false.
     */
    private val filterStates = mutableMapOf<PointsFilter, Boolean>()
    private val offsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            appBarOffset = verticalOffset
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PointsDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding!!.appBarLayout.removeOnOffsetChangedListener(offsetChangedListener)
        binding!!.viewPager.adapter = null
        pagerHeight = 0
        // Clearing these makes a recreated view start with full-height pages and no pending
        // refresh.
        filterStates.clear()
        selectedFilter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupListeners runs before setupPager, so the scroll-up callback can fire while
        // pagerAdapter is uninitialized; getCurrentRecordFragment guards against that.
        setupListeners()
        observeBalance()
        setupPager()
        loadBalance()
    }

    /**
     * 初始化顶部余额、下拉刷新和基础操作按钮事件。
     */
    private fun setupListeners() {
        binding!!.pageSwipeRefresh.setColorSchemeColors(
            ResourceUtils.getColor(R.color.color_msk_main)
        )
        binding!!.pageSwipeRefresh.setOnRefreshListener {
            refreshRecords()
        }
        // Returning true blocks the refresh gesture, either while the app bar is partly collapsed
        // or while the current list can still scroll up.
        binding!!.pageSwipeRefresh.setOnChildScrollUpCallback { _, _ ->
            appBarOffset != 0 || getCurrentRecordFragment()?.canScrollUp() == true
        }
        binding!!.appBarLayout.addOnOffsetChangedListener(offsetChangedListener)
        CommonUtils.setSafeClickListener(binding!!.toolbarBack) {
            activity?.finish()
        }
        CommonUtils.setSafeClickListener(binding!!.btnBuyPoints) {
            MembershipTracker.INSTANCE.trackPointsBuyClick()
            CommonMembershipAppLike
                .showPurchaseDialog(parentFragmentManager, "积分明细页") { }
        }
        CommonUtils.setSafeClickListener(binding!!.layoutPointsGuide) {
            showGuideDialog()
        }
    }

    /**
     * 初始化底部 Tab 与 ViewPager2。
     */
    private fun setupPager() {
        // For example, 220 dp at a density of 2.0 gives 440 px.
        pagerHeight = dp(220)
        pagerAdapter = PointsPagerAdapter(this)
        binding!!.viewPager.adapter = pagerAdapter
        // Keeps every page within the offscreen limit, so the page fragments stay created while
        // the user switches tabs.
        binding!!.viewPager.offscreenPageLimit = pagerAdapter.itemCount

        // 等待 ViewPager2 完成布局后，再按当前页的筛选状态校准高度。
        val pager = binding!!.viewPager
        // Reads currentItem and filterStates when it is invoked, not when it is created, so a
        // deferred call sees the state after layout.
        val applyInitialPagerHeight = {
            val currentPosition = binding!!.viewPager.currentItem
            val currentFilter = PointsFilter.values().getOrNull(currentPosition)
            val hasFilter = currentFilter?.let(filterStates::get) ?: false
            updatePagerHeight(hasFilter)
        }
        // If the pager is already laid out, the height is applied now; otherwise a one-shot
        // listener removes itself before applying it on the first layout.
        if (ViewCompat.isLaidOut(pager) && !pager.isLayoutRequested) {
            applyInitialPagerHeight()
        } else {
            pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    view.removeOnLayoutChangeListener(this)
                    applyInitialPagerHeight()
                }
            })
        }

        binding!!.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Switching pages drops any pending refresh, so a late onFilterSelected from the
                // old page no longer matches and cannot stop a later refresh.
                selectedFilter = null
                binding!!.pageSwipeRefresh.isRefreshing = false
                // A position with no matching PointsFilter value leaves the height unchanged.
                val filter = PointsFilter.values().getOrNull(position) ?: return
                val hasFilter = filterStates[filter] ?: false
                updatePagerHeight(hasFilter)
            }
        })

        TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager) { tab: TabLayout.Tab, position: Int ->
            val customView = layoutInflater.inflate(
                UserR.layout.layout_points_detail_tab_item,
                binding!!.tabLayout,
                false,
            )
            val tvTabTitle: MediumTextView? = customView.findViewById(UserR.id.tvTabTitle)
            tvTabTitle?.text = pagerAdapter.getTitleAt(position)
            tab.customView = customView
        }.attach()
        // Tab 0 is already selected before the listener is added, so its selected style is set
        // here by hand.
        val initialTab = binding!!.tabLayout.getTabAt(0)
        updateTabSelected(initialTab, true)
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabSelected(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabSelected(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * 监听当前选中筛选变化，用于控制当前页高度切换。
     */
    override fun onFilterChanged(filter: PointsFilter, hasFilter: Boolean) {
        // Stored even for pages that are not current, so the right height applies when such a page
        // is selected later.
        filterStates[filter] = hasFilter
        // Maps the pager position to a PointsFilter value by index; only a change for the visible
        // page resizes the pager.
        val currentFilter = PointsFilter.values().getOrNull(binding!!.viewPager.currentItem) ?: return
        if (currentFilter == filter) {
            updatePagerHeight(hasFilter)
        }
    }

    /**
     * 接收当前页筛选结果回调，真正结束页级下拉刷新。
     */
    override fun onFilterSelected(filter: PointsFilter) {
        // Only the page whose refresh is pending ends the spinner; reports for any other filter,
        // or reports arriving when nothing is pending, are ignored.
        if (selectedFilter != filter) return
        selectedFilter = null
        binding!!.pageSwipeRefresh.isRefreshing = false
    }

    /**
     * 监听会员信息变化，刷新顶部积分余额。
     */
    private fun observeBalance() {
        viewFlowBindStarted(this, CommonMembershipAppLike.observeEvents()) { response ->
            if (response == null) return@viewFlowBindStarted
            bindBalance(response.toListItem())
            showContent()
        }
    }

    /**
     * 拉取积分余额信息，并根据主链路返回切换页面主态。
     */
    private fun loadBalance() {
        // Showing content first hides any earlier error layout while the retry runs.
        showContent()
        viewLifecycleOwner.lifecycleScope.launch {
            // Failures are swallowed; the outcome depends only on the event value read afterwards.
            runCatching {
                CommonMembershipAppLike.refreshBalance()
            }
            // Throws if the view lifecycle scope was cancelled during the refresh, so binding!!
            // below is not reached after onDestroyView.
            ensureActive()
            // An older cached value still counts as success, so content shows even if this refresh
            // failed.
            val response = CommonMembershipAppLike.observeEvents().value
            if (response == null) {
                showLoadError()
            } else {
                bindBalance(response.toListItem())
                showContent()
            }
        }
    }

    /**
     * 重新拉取顶部余额，并刷新当前页记录列表。
     */
    private fun refreshRecords() {
        // The balance reload runs on its own; the spinner is tied only to the page refresh below.
        loadBalance()
        // With no filter or page fragment, nothing will call onFilterSelected, so the spinner is
        // stopped here.
        val currentFilter = getCurrentFilter() ?: run {
            binding!!.pageSwipeRefresh.isRefreshing = false
            return
        }
        val fragment = getCurrentRecordFragment() ?: run {
            binding!!.pageSwipeRefresh.isRefreshing = false
            return
        }
        // Set before refreshData so that a callback arriving during that call still matches.
        selectedFilter = currentFilter
        fragment.refreshData()
    }

    /**
     * 绑定积分余额与各分项积分数值。
     */
    private fun bindBalance(card: PointsBalanceUiModel) {
        binding!!.tvBalanceValue.text = card.totalPoints
        binding!!.tvMemberPoints.text = card.memberPoints
        binding!!.tvRechargePoints.text = card.paidPoints
        binding!!.tvGiftPoints.text = card.freePoints
    }

    /**
     * 切换到页面正文态。
     */
    private fun showContent() {
        binding!!.contentContainer.visibility = View.VISIBLE
        binding!!.emptyLayout.visibility = View.GONE
    }

    /**
     * 切换到页面级加载失败态。
     */
    private fun showLoadError() {
        binding!!.contentContainer.visibility = View.GONE
        binding!!.emptyLayout.visibility = View.VISIBLE
        binding!!.emptyLayout.showTip(
            getString(UserR.string.points_detail_load_fail),
            getString(UserR.string.points_detail_reload),
        ) {
            loadBalance()
        }
    }

    /**
     * 根据当前页筛选状态更新 ViewPager 高度：有筛选时使用固定高度，否则撑满父布局。
     */
    private fun updatePagerHeight(hasFilter: Boolean) {
        // For example, hasFilter true with pagerHeight 440 gives 440, and hasFilter false gives
        // MATCH_PARENT; coerceAtLeast(1) avoids a zero height while pagerHeight is still 0.
        val targetHeight = if (hasFilter) pagerHeight.coerceAtLeast(1) else ViewGroup.LayoutParams.MATCH_PARENT
        val pager = binding!!.viewPager
        val layoutParams = pager.layoutParams
        if (layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight
        }
        // Reassigning layoutParams requests a new layout even when the height field was already
        // equal.
        pager.layoutParams = layoutParams
    }

    /**
     * 更新底部 Tab 选中态样式。
     */
    private fun updateTabSelected(tab: TabLayout.Tab?, selected: Boolean) {
        // Tabs without a custom view are left unstyled.
        val customView = tab?.customView ?: return
        customView.isSelected = selected
        val tvTabTitle: MediumTextView? = customView.findViewById(UserR.id.tvTabTitle)
        tvTabTitle?.isSelected = selected
    }

    /**
     * 返回当前 ViewPager 页对应的筛选类型。
     */
    private fun getCurrentFilter(): PointsFilter? {
        return pagerAdapter.getFilterAt(binding!!.viewPager.currentItem)
    }

    /**
     * 通过 ViewPager2 稳定 fragment tag 查找当前页积分明细列表 Fragment。
     */
    private fun getCurrentRecordFragment(): PointsRecordListFragment? {
        // Returns null before setupPager runs, which the swipe callback treats as "cannot scroll
        // up".
        if (!::pagerAdapter.isInitialized) return null
        val currentItem = binding!!.viewPager.currentItem
        val itemId = pagerAdapter.getItemId(currentItem)
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, which is how
        // the current page is found here.
        return childFragmentManager.findFragmentByTag("f$itemId") as? PointsRecordListFragment
    }

    /**
     * 展示积分说明弹窗。
     */
    private fun showGuideDialog() {
        CommonAlertDialog.createBuilder(requireContext())
            .setTitle(getString(UserR.string.points_guide_title))
            .setContent(getString(UserR.string.points_guide_content))
            .setContentGravity(Gravity.START)
            .setConfirmText(getString(UserR.string.points_guide_confirm))
            .setClickOutsideDismiss(true)
            .show()
    }

    /**
     * 将 dp 值转换为当前设备像素值。
     */
    private fun dp(value: Int): Int {
        // The result is truncated toward zero; for example, 3 dp at a density of 1.5 gives 4.5,
        // stored as 4 px.
        return (value * resources.displayMetrics.density).toInt()
    }
}
