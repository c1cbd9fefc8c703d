/*
 * Hosts a two-page ViewPager whose tabs use custom views and switch pages on tap, while a second
 * tap on the same tab within the double-tap timeout refreshes that page instead. Swiping is off by
 * default, and the pager's checkers only let a gesture through when the child fragment on the
 * current page allows it. Navigation requests from the activity-scoped RequestViewModel are stored
 * in navState and applied by syncTabSelection. It selects the target page, then posts a retrying
 * runnable that waits for the child fragment, acts on it and clears the request by its timestamp.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.content.Context
import com.ralrotec.ivoice.utils.checkLoginForActivity
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.TimbreFeatureFacade
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.timbre.binding.ActivityTimbreLibBinding
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.business.event.TimestampedFlags
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.common.utils.LoadingListener
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setStatusBarPadding
import com.ralrotec.ivoice.utils.dpToPx as viewDpToPx
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import timbre.dialog.TimbreLibPagerAdapter
import viewmodel.RequestViewModel

/**
 * 音色库页面 Fragment
 */
class TimbreLibFragment : LifecycleDelegateFragment(), LoadingListener {
    
    /**
     * Static entry helpers that callers can use without an instance: login gating, creation
     * through arguments, and the character limit check.
     */
    companion object {
        /** True when creating is stopped for login: the login page is shown instead. */
        fun isCreateBlocked(context: android.content.Context): Boolean =
            (context as? androidx.fragment.app.FragmentActivity)?.checkLoginForActivity() ?: false

        /** The mine page's name for isCreateBlocked; a page without a context is blocked. */
        fun openTimbreLibPageSkipLoginIfNeeds(context: android.content.Context?): Boolean =
            context?.let { isCreateBlocked(it) } ?: true

        /**
         * Bundle keys written by newInstance and read back in onViewCreated, so the values survive
         * fragment recreation.
         */
        private const val ARG_SHOW_BACK = "show_back"
        private const val ARG_OPEN_SOURCE = "timbre_lib_source"
        
        /**
         * 创建 Fragment 实例
         */
        fun newInstance(showBackButton: Boolean, source: TimbreLibOpenSourceEnum): TimbreLibFragment {
            // Values go into arguments rather than fields because the framework restores arguments
            // when it recreates the fragment.
            return TimbreLibFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_BACK, showBackButton)
                    putSerializable(ARG_OPEN_SOURCE, source)
                }
            }
        }

        /**
         * 检查角色数量限制
         * 
         * @param context 上下文，用于显示 Toast
         * @return true-已达上限（50 个），false-未达上限
         */
        fun checkCharacterLimit(context: Context?): Boolean {
            // If the feature view model does not implement ICharacterDataManager, the limit is
            // treated as not reached and no toast is shown.
            val room = TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager ?: return false
            // A list that has not loaded yet (null value or null data) counts as 0. For example,
            // 49 roles returns false, and 50 or more shows the toast and returns true.
            val roleCount = room.observeUserCharacters().value?.data?.size ?: 0
            if (roleCount >= 50) {
                // The toast needs a context, but the result is true even when context is null.
                context?.let { ToastUtils.showShortSafe(it, ResourceUtils.getString(R.string.text_timbre_timbrelibfragment_text_001)) }
                return true
            }
            return false
        }
    }
    
    // ViewBinding
    private var _binding: ActivityTimbreLibBinding? = null
    /**
     * Throws outside the window between onCreateView and onDestroyView. That is why the lookup and
     * sync helpers test _binding before touching views.
     */
    private val binding: ActivityTimbreLibBinding
        get() = _binding!!
    
    // ViewModel
    private val viewModel by activityViewModels<RequestViewModel>()

    
    // 参数
    private var showBack: Boolean = true
    /**
     * Stays DEFAULT when the argument is missing or is not a TimbreLibOpenSourceEnum.
     */
    private var openSource: TimbreLibOpenSourceEnum = TimbreLibOpenSourceEnum.DEFAULT

    
    // ViewPager Adapter
    private var pagerAdapter: TimbreLibPagerAdapter? = null
    
    // 导航状态
    private var navState: TimestampedFlags? = null
    /**
     * The single runnable last queued by syncTabSelection. It is kept so a newer request or
     * onDestroyView can remove it from the pager's queue.
     */
    private var pendingScrollTask: Runnable? = null
    
    // 双击检测
    private var lastTapIndex: Int = -1
    /**
     * Together with lastTapIndex, records the first tap of a possible double tap. An index of -1
     * means no first tap is pending.
     */
    private var lastTapTime: Long = 0
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ActivityTimbreLibBinding.inflate(inflater, container, false)
        val view = binding.root

        // Padding is added unless the host is a BaseActivity in full-screen mode. A host that is
        // not a BaseActivity also gets padding, because the safe cast yields null, which is not
        // true.
        if ((activity as? BaseActivity)?.isFullScreen != true) {
            view.setStatusBarPadding()
        }
        
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The queued task must be removed while _binding still points at the pager; after the
        // binding is cleared the pager can no longer be reached to cancel it.
        pendingScrollTask?.let { task ->
            _binding?.vpTimbreLib?.removeCallbacks(task)
        }
        pendingScrollTask = null
        navState = null
        _binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 提取参数
        showBack = arguments?.getBoolean(ARG_SHOW_BACK, true) ?: true
        // Parsed here rather than in onCreate so that setupViewPager, called just below, builds
        // the adapter with the right source.
        openSource = (arguments?.getSerializable(ARG_OPEN_SOURCE) as? TimbreLibOpenSourceEnum)
            ?: TimbreLibOpenSourceEnum.DEFAULT
        
        // 设置返回按钮
        setupBackButton()
        
        // 监听导航状态
        observeNavState()
        
        // 设置 ViewPager
        setupViewPager()
    }
    
    override fun onResume() {
        super.onResume()
        // onResume and setUserVisibleHint both restyle the status bar, covering being shown
        // directly and being shown as a page of an outer pager.
        if (isVisible) {
            updateStatusBar()
        }
    }
    
    /**
     * Called by a host pager when this fragment becomes or stops being the visible page; only
     * becoming visible restyles the status bar.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateStatusBar()
        }
    }

    /**
     * 设置返回按钮
     */
    private fun setupBackButton() {
        // Without a back button the page is treated as embedded in a tab, which changes the back
        // button size and shows the redeem entry.
        val isTabMode = !showBack
        if (showBack) {
            binding.ivBack.visibility = View.VISIBLE
            updateBackButtonLayout(false)
            binding.ivBack.setOnClickListener {
                activity?.finish()
            }
        } else {
            // INVISIBLE keeps the slot in the layout; updateBackButtonLayout(true) shrinks it to
            // 22dp wide with no start margin.
            binding.ivBack.visibility = View.INVISIBLE
            updateBackButtonLayout(true)
            binding.ivBack.setOnClickListener(null)
        }

        // The redeem entry only exists in tab mode; outside it, its listener is removed as well as
        // its view being hidden.
        binding.ivRedeemRoleEntry.visibility = if (isTabMode) View.VISIBLE else View.GONE
        binding.ivRedeemRoleEntry.setOnClickListener(
            if (isTabMode) {
                View.OnClickListener { v ->
                    if (FastClickGuard.isFastClick(v)) return@OnClickListener
                    TimbreFeatureFacade.openPage(v.context, ResourceUtils.getString(R.string.text_timbre_timbrelibfragment_text_002))
                }
            } else {
                null
            }
        )

        // Opens the guidelines page in the in-app web view, titled with a string resource; fast
        // repeat clicks are dropped.
        binding.tvGuidelines.setOnClickListener { v ->
            if (FastClickGuard.isFastClick(v)) return@setOnClickListener
            MskWebViewActivity.startWithUrl(
                v.context,
                "https://static.example/timbre/guidelines/index.html",
                ResourceUtils.getString(R.string.text_timbre_timbrelibfragment_text_003)
            )
        }
    }

    private fun updateBackButtonLayout(isTabMode: Boolean) {
        // Leaves the button untouched if its parent does not supply margin-aware layout params.
        val params = binding.ivBack.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (isTabMode) {
            params.width = binding.ivBack.viewDpToPx(22)
            params.height = binding.ivBack.viewDpToPx(40)
            params.marginStart = 0
            params.topMargin = binding.ivBack.viewDpToPx(20)
        } else {
            params.width = binding.ivBack.viewDpToPx(40)
            params.height = binding.ivBack.viewDpToPx(40)
            params.marginStart = binding.ivBack.viewDpToPx(6)
            params.topMargin = binding.ivBack.viewDpToPx(8)
        }
        // Assigning the params back is what requests a new layout with the changed size and
        // margins.
        binding.ivBack.layoutParams = params
    }
    
    /**
     * 更新状态栏
     */
    private fun updateStatusBar() {
        val activity = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(activity)
        StatusBarUtils.setActivityLightStatusBar(activity)
    }
    
    /**
     * 设置 ViewPager
     */
    private fun setupViewPager() {
        // The adapter receives openSource, so each page can know where the library was opened
        // from.
        pagerAdapter = TimbreLibPagerAdapter(childFragmentManager, openSource)
        binding.vpTimbreLib.adapter = pagerAdapter
        
        // 配置滑动检查器
        setupSwipeCheckers()
        
        // 关联 TabLayout
        binding.tabLayoutLib.setupWithViewPager(binding.vpTimbreLib)
        
        // 自定义 Tab 样式
        val tabTitles = listOf(
            getString(R.string.timbre_top_tab_square),
            getString(R.string.timbre_top_tab_mine)
        )
        
        // Tab i shows page i. Only the first two tabs get custom views, so any further pages would
        // keep default tabs.
        for (i in tabTitles.indices) {
            val tab = binding.tabLayoutLib.getTabAt(i)
            tab?.apply {
                setCustomView(R.layout.layout_item_timbre_source)
                customView?.findViewById<MediumTextView>(R.id.tvSource)?.text = tabTitles[i]
                // Tab 0 starts styled as selected to match the pager's initial item. setupTabClick
                // runs after setCustomView because it needs the custom view to exist.
                updateTabStyle(this, i == 0)
                setupTabClick(this, i)
            }
        }
        
        // 监听 Tab 变化
        binding.tabLayoutLib.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }
            
            override fun onTabReselected(tab: TabLayout.Tab) {
                // 再次选中，不需要处理，因为双击检测已经在点击时完成
            }
        })
        
        // 监听页面切换
        binding.vpTimbreLib.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Leaving page 0 sends the source fragment back to its first-level category, so
            // returning to it starts fresh.
            override fun onPageSelected(position: Int) {
                // 切换 Tab 时返回到一级分类
                if (position != 0) {
                    getSourceFragmentAt(0)?.navigateBack()
                }
            }
        })
        
        // observeNavState runs before the adapter exists, and syncTabSelection returns early
        // without it. This call applies any request that arrived in the meantime.
        syncTabSelection()
    }
    
    /**
     * 设置滑动检查器
     */
    private fun setupSwipeCheckers() {
        // 禁用默认滑动
        binding.vpTimbreLib.swipeEnabled = false
        
        // Locks the gesture on page 0 while the source fragment reports its search result hidden;
        // any other page never locks.
        binding.vpTimbreLib.swipeGestureLockChecker = { shouldLockSwipeGesture() }
        binding.vpTimbreLib.swipeDirectionChecker = { direction ->
            shouldAllowSwipe(direction)
        }
    }

    private fun shouldLockSwipeGesture(): Boolean {
        val currentItem = binding.vpTimbreLib.currentItem
        return if (currentItem == 0) {
            getSourceFragmentAt(currentItem)?.isSearchResultHidden() ?: false
        } else {
            false
        }
    }

    /**
     * Direction -1 is only allowed from page 1 while the mine fragment shows its own tab.
     * Direction 1 is only allowed from page 0 when the search result is visible and the source
     * fragment is on its last tab. Any other direction is refused.
     */
    private fun shouldAllowSwipe(direction: Int): Boolean {
        return when (direction) {
            -1 -> {
                val currentItem = binding.vpTimbreLib.currentItem
                if (currentItem != 1) return false
                getMineFragmentAt(currentItem)?.isMyTabShowing() ?: false
            }
            1 -> {
                val currentItem = binding.vpTimbreLib.currentItem
                if (currentItem != 0) return false
                val sourceFragment = getSourceFragmentAt(currentItem) ?: return false
                !sourceFragment.isSearchResultHidden() && sourceFragment.isOnLastTab
            }
            else -> false
        }
    }
    
    /**
     * 获取当前位置的 Fragment
     */
    private fun getSourceFragmentAt(position: Int): TimbreSourceFragment? {
        // Returns null once the view is gone or before the adapter is set, so checkers firing late
        // do not hit the binding getter.
        if (pagerAdapter == null || _binding == null) return null
        
        val fragment = pagerAdapter?.getFragment(position)
        if (fragment is TimbreSourceFragment) {
            return fragment
        }
        
        // 兼容 FragmentPagerAdapter 的 tag 查找逻辑
        val tag = "android:switcher:${binding.vpTimbreLib.id}:$position"
        // Falls back to the tag FragmentPagerAdapter gives its pages, built from the pager id and
        // position. A fragment of another type at that tag yields null.
        return childFragmentManager.findFragmentByTag(tag) as? TimbreSourceFragment
    }
    
    /**
     * Same two-step lookup as getSourceFragmentAt, but for TimbreMineFragment; for example, page 0
     * normally returns null here.
     */
    private fun getMineFragmentAt(position: Int): TimbreMineFragment? {
        if (pagerAdapter == null || _binding == null) return null
        
        val fragment = pagerAdapter?.getFragment(position)
        if (fragment is TimbreMineFragment) {
            return fragment
        }
        
        // 兼容 FragmentPagerAdapter 的 tag 查找逻辑
        val tag = "android:switcher:${binding.vpTimbreLib.id}:$position"
        return childFragmentManager.findFragmentByTag(tag) as? TimbreMineFragment
    }
    
    /**
     * 设置 Tab 点击事件
     */
    private fun setupTabClick(tab: TabLayout.Tab, position: Int) {
        val customView = tab.customView ?: return
        
        // The first tap switches pages without animation. A second tap on the same tab within the
        // timeout goes to handleTabTap instead.
        customView.setOnClickListener {
            if (isDoubleTap(position)) {
                handleTabTap(position)
            } else {
                binding.vpTimbreLib.setCurrentItem(position, false)
            }
        }
    }
    
    private fun isDoubleTap(position: Int): Boolean {
        val now = SystemClock.uptimeMillis()
        // Example with a 300 ms timeout: tapping tab 1 at 1000 and again at 1200 is a double tap.
        // The state is then reset, so a third tap at 1300 counts as a new first tap.
        val isDouble = lastTapIndex == position && (now - lastTapTime) <= ViewConfiguration.getDoubleTapTimeout()
        lastTapIndex = if (isDouble) -1 else position
        lastTapTime = if (isDouble) 0 else now
        return isDouble
    }
    
    private fun handleTabTap(position: Int) {
        // On the same page the refresh runs at once. Otherwise it is posted so the newly selected
        // page's fragment can be set up first.
        if (binding.vpTimbreLib.currentItem == position) {
            refreshCurrentFragment()
        } else {
            binding.vpTimbreLib.setCurrentItem(position, false)
            // 延迟执行刷新，等待 ViewPager 切换完成和 Fragment 初始化
            binding.tabLayoutLib.post {
                refreshCurrentFragment()
            }
        }
    }
    
    /**
     * 刷新当前 Fragment
     */
    private fun refreshCurrentFragment() {
        if (pagerAdapter == null) return
        
        val currentItem = binding.vpTimbreLib.currentItem
        // Only the adapter's own reference is used here, without the tag fallback, so a fragment
        // the adapter does not return is not refreshed.
        val fragment = pagerAdapter?.getFragment(currentItem)
        
        when (fragment) {
            is TimbreSourceFragment -> fragment.resetCategoryBrowse()
            is TimbreMineFragment -> fragment.scrollCurrentPageToTop()
        }
    }
    
    /**
     * 更新 Tab 样式
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        // Tabs without a custom view, or a missing text view or indicator, are skipped rather than
        // failing.
        tab ?: return
        val customView = tab.customView ?: return
        
        customView.findViewById<MediumTextView>(R.id.tvSource)?.let { textView ->
            textView.setTextColor(
                if (isSelected) {
                    ContextCompat.getColor(textView.context, R.color.color_081c52)
                } else {
                    ContextCompat.getColor(textView.context, R.color.color_7898bc)
                }
            )
        }
        
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's size does not
        // change with selection.
        customView.findViewById<View>(R.id.viewOneCategoryIndicator)?.visibility =
            if (isSelected) View.VISIBLE else View.INVISIBLE
    }
    
    /**
     * 监听导航状态
     */
    private fun observeNavState() {
        // Collects the request flow while the view is started and ignores null states. Each new
        // state replaces navState and is applied at once.
        viewFlowBindStarted(viewModel.requestFlow) { state ->
            state?.let {
                navState = it
                syncTabSelection()
            }
        }
    }

    private fun syncTabSelection() {
        val state = navState ?: return
        val adapter = pagerAdapter ?: return
        if (_binding == null) return

        val count = adapter.count
        if (count <= 0) return

        // An enabled state targets page 1 and a disabled one page 0, clamped to the pages that
        // exist. For example, with only one page both map to 0.
        val targetTab = (if (state.enabled) 1 else 0).coerceIn(0, count - 1)
        val pager = binding.vpTimbreLib
        if (pager.currentItem != targetTab) {
            pager.setCurrentItem(targetTab, false)
        }

        // Only the newest request's task may run, so any earlier queued task is dropped first.
        pendingScrollTask?.let { pager.removeCallbacks(it) }
        val timestamp = state.timestampNanos
        // Each task has its own retry counter, captured by the runnable below.
        var retries = 0
        val task = object : Runnable {
            override fun run() {
                // A null navState means the request was already handled or the view was destroyed,
                // so the task stops.
                val currentState = navState ?: return
                // 请求已被新的请求覆盖，取消本次执行
                if (currentState.timestampNanos != timestamp) return

                if (targetTab == 1) {
                    val mineFragment = getMineFragmentAt(targetTab)
                    if (mineFragment == null) {
                        // 重试逻辑
                        retries++
                        if (retries <= 30) {
                            // Retries every 16 ms for up to 30 attempts while the page fragment is
                            // not yet reachable. After that it stops quietly and leaves navState
                            // set, so a later sync can try again.
                            pager.postDelayed(this, 16)
                        }
                        return
                    }
                    
                    // Only after the fragment has acted is the request consumed, both locally and
                    // in the view model, for this exact timestamp.
                    mineFragment.selectFirstTab()
                    navState = null
                    viewModel.clearRequest(timestamp)
                } else {
                    val sourceFragment = getSourceFragmentAt(targetTab)
                    if (sourceFragment == null) {
                        // 重试逻辑
                        retries++
                        if (retries <= 30) {
                            pager.postDelayed(this, 16)
                        }
                        return
                    }

                    // Only pinned requests refresh the category browse; an unpinned one just
                    // consumes the request after the page switch.
                    if (currentState.pinned) {
                        sourceFragment.refreshCategoryBrowse()
                    }

                    navState = null
                    viewModel.clearRequest(timestamp)
                }
            }
        }
        pendingScrollTask = task
        // Posted rather than run directly so the page switch above has a chance to attach the
        // child fragment before the first attempt.
        pager.post(task)
    }

    /**
     * Refreshes the current page both when loading starts and when it ends, since the flag's value
     * is not checked.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        refreshCurrentFragment()
    }
}
